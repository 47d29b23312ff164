/*
 * Downloads one icon by name from the density-specific URL its BitmapCache builds and, when a
 * bitmap comes back, saves it into that cache's icons subfolder, ignoring any save error.
 */
package com.sydano.helper;

import android.graphics.Bitmap;

import com.sydano.network.ApiClient;

class IconFetchTask implements Runnable {
    final BitmapCache cache;
    final String name;

    IconFetchTask(BitmapCache bitmapCache, String name) {
        this.cache = bitmapCache;
        this.name = name;
    }

    @Override
    public void run() {
        Bitmap bitmap = ApiClient.downloadBitmap(this.cache.getDensityPath(this.name));
        try {
            if (bitmap != null) {
                this.cache.saveBitmap(this.name, bitmap, "icons");
            }
        } catch (Exception e) {
        }
    }
}
