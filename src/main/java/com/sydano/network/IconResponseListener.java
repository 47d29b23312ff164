/*
 * Saves each downloaded icon bitmap under the name it was requested with.
 */
package com.sydano.network;

import android.graphics.Bitmap;

import com.sydano.helper.BitmapCache;

class IconResponseListener implements com.android.volley.Response.Listener {
    final ApiClient client;
    final String iconName;

    IconResponseListener(ApiClient client, final String fileName) {
        this.client = client;
        this.iconName = fileName;
    }

    public void saveIcon(Bitmap bitmap) {
        // A null bitmap is ignored, and any exception from saving is swallowed, so a failed write
        // leaves no file and no message.
        if (bitmap != null) {
            try {
                BitmapCache imgStore = new BitmapCache(this.client.context);
                imgStore.saveBitmap(iconName, bitmap, "icons");
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onResponse(Object response) {
        saveIcon((Bitmap) response);
    }
}
