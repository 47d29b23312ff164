package com.sydano.helper;

import android.graphics.Bitmap;

import com.sydano.network.ApiClient;

class IconFetchTask implements Runnable {
    final BitmapCache cache;
    final String name;

    IconFetchTask(BitmapCache bitmapCache, String str) {
        this.cache = bitmapCache;
        this.name = str;
    }

    /**
     * Runs on a background thread; a failed download or save is swallowed, so the icon is retried
     * on the next load.
     */
    @Override
    public void run() {
        Bitmap downloadBitmap = ApiClient.downloadBitmap(this.cache.getDensityPath(this.name));
        try {
            if (downloadBitmap != null) {
                this.cache.saveBitmap(this.name, downloadBitmap, "icons");
            }
        } catch (Exception e) {
        }
    }
}
