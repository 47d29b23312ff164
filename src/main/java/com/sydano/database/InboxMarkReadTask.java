/*
 * Marks unread messages from one address as read in the system SMS inbox, through the content
 * provider, on a background thread.
 */
package com.sydano.database;

import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

class InboxMarkReadTask extends AsyncTask<Void, Void, Boolean> {

    final SmsRepository db;
    final String address;
    InboxMarkReadTask(SmsRepository db, String address) {
        this.db = db;
        this.address = address;
    }

    protected Boolean markInboxRead(Void... voids) {
        Uri inboxUri = Uri.parse("content://sms/inbox");
        ContentValues cv = new ContentValues();
        cv.put("read", true);
        // Only rows with read=0 match, so messages already read are left alone; the count of
        // updated rows is discarded.
        SmsRepository.appContext.getContentResolver().update(inboxUri, cv, " address =? and read=0", new String[]{String.valueOf(address)});
        return null;
    }

    protected void onResult(Boolean result) {
        super.onPostExecute(result);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return markInboxRead(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }
}
