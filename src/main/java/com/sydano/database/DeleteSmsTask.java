/*
 * Removes messages flagged Deleted=1 in the local SMS table. It collects their Sender values,
 * deletes each matching address from the system SMS provider and drops the matching SMS_PROPERTY
 * rows. It then calls repo.startDeletedPurge(); because that call sits outside the try block, it
 * runs even when an earlier step throws.
 */
package com.sydano.database;

import android.database.Cursor;
import android.net.Uri;

import com.sydano.MyApplication;

class DeleteSmsTask implements Runnable {
    final SmsRepository repo;

    DeleteSmsTask(SmsRepository repo) {
        this.repo = repo;
    }

    @Override
    public void run() {
        try {
            StringBuilder senders = new StringBuilder();
            String query = "select * from SMS" + " where Deleted=1";
            Cursor cursor = repo.database.rawQuery(query, null);
            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {
                    do {
                        senders.append(cursor.getString(cursor.getColumnIndex("Sender")) + ",");
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            if (senders.toString().length() > 0) {
                // split drops the trailing empty piece, so "A,B," gives ["A","B"]; a sender listed
                // twice is deleted twice, and the second delete simply matches nothing.
                String[] addrs = senders.toString().split(",");

                for (int i = 0; i < addrs.length; i++) {
                    MyApplication.getAppContext().getContentResolver().delete(
                            Uri.parse("content://sms/"), "address = ?", new String[]{addrs[i]});

                    repo.database.delete("SMS_PROPERTY", "Address = ?", new String[]{addrs[i]});
                }
            }
        } catch (Exception e) {
        }

        repo.startDeletedPurge();
    }
}
