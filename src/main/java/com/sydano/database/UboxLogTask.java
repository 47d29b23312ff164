/*
 * Appends one row to UBOXLOG with the sender address, the message body and the write time in
 * milliseconds, on a background thread. A blank body writes nothing.
 */
package com.sydano.database;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.sydano.utility.AppUtils;

import java.util.Date;

class UboxLogTask extends AsyncTask<Void, Void, Boolean> {
    final SmsRepository db;
    final String body;
    final String address;
    UboxLogTask(SmsRepository db, String body, String address) {
        this.db = db;
        this.body = body;
        this.address = address;
    }

    protected Boolean logMessage(Void ... voids) {
        if(!AppUtils.isBlank(body)){
            // Wrapping the current millis in a Date and reading getTime gives back the same value.
            Long ts  = new Date(System.currentTimeMillis()).getTime();
            ContentValues cv = new ContentValues();
            cv.put("Address",address);
            cv.put("Body", body);
            cv.put("timewrite",ts);
            // SQLiteDatabase.insert returns -1 instead of throwing when an insert fails, and that
            // result is ignored.
            db.database.insert("UBOXLOG", null, cv);
        }
        return null;
    }

    protected void onResult(Boolean result) {
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return logMessage(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }
}
