package com.sydano.database;

import android.os.AsyncTask;

/**
 * Recounts notifications on a background thread and stores the total in the repository's
 * notificationCount.
 */
class CacheRefreshTask extends AsyncTask<Void, Void, Boolean> {
    final SmsRepository db;
    CacheRefreshTask(SmsRepository db) {
        this.db = db;
    }
    protected Boolean refreshCache(Void... voids) {
        // The field is written from the worker thread, so UI readers may see the old value until
        // this finishes.
        this.db.notificationCount = this.db.countNotifications();
        return null;
    }

    protected void onResult(Boolean result) {
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return refreshCache(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }
}
