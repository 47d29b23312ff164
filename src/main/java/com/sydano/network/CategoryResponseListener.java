/*
 * Receives the category list as a string and hands it to CategorySyncTask, so parsing and database
 * writes run off the main thread; it also carries the icon cache that task needs.
 */
package com.sydano.network;

import com.sydano.helper.BitmapCache;

class CategoryResponseListener implements com.android.volley.Response.Listener {
    final ApiClient api;
    final BitmapCache iconCache;

    CategoryResponseListener(ApiClient api, BitmapCache iconCache) {
        this.api = api;
        this.iconCache = iconCache;
    }

    @Override
    public void onResponse(Object response) {
        onCategoriesLoaded((String) response);
    }

    public void onCategoriesLoaded(String result) {
        new CategorySyncTask(this, result).execute(new Void[0]);
    }

}
