/*
 * Deletes all messages from a comma-separated list of addresses on a background thread, both from
 * the system SMS content provider and from the local SMS_PROPERTY table. doInBackground delegates
 * to deleteAddresses, and onPostExecute calls an empty onResult hook.
 */
package com.sydano.database;

import android.net.Uri;
import android.os.AsyncTask;

import com.sydano.MyApplication;

class AddressDeleteTask extends AsyncTask<Void, Void, Boolean> {

    final SmsRepository db;
    final String addresses;
    AddressDeleteTask(SmsRepository db, String addresses) {
        this.db = db;
        this.addresses = addresses;
    }

    protected Boolean deleteAddresses(Void... voids) {
        try{
            String whereIn = "";
            // Each address gets one '?' placeholder, so 'A,B,C' becomes '?,?,?' and the split
            // array binds directly as the arguments.
            String[] split = this.addresses.split(",");
            for(int i=0;i<split.length;i++){
                if(i==0)
                    whereIn="?";
                else
                    whereIn+=",?";
            }
            Uri smsUri = Uri.parse("content://sms/");
            // If the provider delete throws, the catch also skips the SMS_PROPERTY delete.
            MyApplication.getAppContext().getContentResolver().delete(smsUri, "address IN ("+whereIn+")", split);
            db.database.delete("SMS_PROPERTY","Address IN("+ whereIn+")", split);
        }catch(Exception e){}
        return null;
    }

    protected void onResult(Boolean result) {
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return deleteAddresses(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }
}
