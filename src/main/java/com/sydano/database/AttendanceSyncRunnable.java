/*
 * Marks the SMS_PROPERTY row with smsId as auto-attended for an address and clears Attend on that
 * address's other auto-attended rows. It then purges rows with Attend=0 and Promo=0.
 */
package com.sydano.database;

import android.content.ContentValues;

class AttendanceSyncRunnable  implements Runnable {
    final SmsRepository db;
    final String address;
    final int smsId;
    AttendanceSyncRunnable(SmsRepository db, String address, int smsId) {this.db = db;
        this.address = address;
        this.smsId = smsId;
    }

    @Override
    public void run() {
        try{
            ContentValues cv=new ContentValues();
            cv.put("Address",this.address);
            cv.put("AttendAuto",1);
            db.database.update("SMS_PROPERTY", cv,"smsId="+this.smsId, null);
            // Example: for smsId 7 and address X, every AttendAuto=1 row of X except smsId 7 gets
            // Attend=0, so row 7 keeps its Attend value.
            String where="Address=? and smsId!="+smsId+
                    " and AttendAuto=1";
            cv.clear();
            cv.put("Attend",0);
            db.database.update("SMS_PROPERTY",cv,where,new String[]{String.valueOf(address)});
            db.database.delete("SMS_PROPERTY", "Attend=0 and Promo=0", null);
        }catch (Exception e){}
    }
}
