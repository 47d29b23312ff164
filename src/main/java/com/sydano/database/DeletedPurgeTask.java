/*
 * Removes, on a background thread, the SMS rows that CategoryDeleteRunnable flagged with
 * Deleted=1. Errors are swallowed, and the result is always null.
 */
package com.sydano.database;

import android.os.AsyncTask;

class DeletedPurgeTask extends AsyncTask<Void, Void, Boolean> {
    final SmsRepository db;
    DeletedPurgeTask(SmsRepository db) { this.db = db;
    }

    protected Boolean deleteDeleted(Void... voids) {
        try {
            db.database.delete("SMS","Deleted = 1", null);
        } catch (Exception e) {}
        return null;
    }

    protected void onResult(Boolean result) {
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return deleteDeleted(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }
}
