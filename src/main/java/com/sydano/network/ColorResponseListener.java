/*
 * Hands the color-icon response to ColorSyncTask for background parsing and logs the raw body; it
 * holds the ImageStore that the task and its icon thread use.
 */
package com.sydano.network;

import android.util.Log;

import com.sydano.helper.ImageStore;

class ColorResponseListener implements com.android.volley.Response.Listener {
    final ImageStore colorStore;
    final ApiClient client;

    ColorResponseListener(ApiClient client, ImageStore colorStore) {
        this.client = client;
        this.colorStore = colorStore;
    }

    @Override
    public void onResponse(Object response) {
        onColorsLoaded((String) response);
    }

    public void onColorsLoaded(String result) {
        new ColorSyncTask(this, result).execute(new Void[0]);
        Log.e("Register colors: ", result.toString());
    }


}
