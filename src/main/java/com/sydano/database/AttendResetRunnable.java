/*
 * Clears the Attend flag on one address's auto-attended SMS_PROPERTY rows, then purges every row,
 * for any address, left with Attend=0 and Promo=0.
 */
package com.sydano.database;

import android.content.ContentValues;

class AttendResetRunnable  implements Runnable {
    final SmsRepository db;
    final String address;
    AttendResetRunnable(SmsRepository db, String address) {this.db = db;
        this.address = address;
    }

    @Override
    public void run() {
        try{
            ContentValues cv;
            String where="Address=? and AttendAuto=1";
            cv=new ContentValues();
            cv.put("Attend",0);
            db.database.update("SMS_PROPERTY",cv,where,new String[]{String.valueOf(address)});
            // This runs after the update, so the rows just reset are removed too unless they are
            // promos.
            db.database.delete("SMS_PROPERTY", "Attend=0 and Promo=0", null);
        }catch(Exception e){ }
    }
}
