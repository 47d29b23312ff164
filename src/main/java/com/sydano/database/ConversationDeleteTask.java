/*
 * Deletes one conversation on a background thread. It removes the SMS rows whose Address equals
 * the given address, then the SMS_PROPERTY rows for every sender the repository links to it.
 * doInBackground runs deleteConversation, and onPostExecute calls an empty onResult.
 */
package com.sydano.database;

import android.os.AsyncTask;

class ConversationDeleteTask extends AsyncTask<Void, Void, Boolean> {
    final SmsRepository db;
    final String address;
    ConversationDeleteTask(SmsRepository db, String address) { this.db = db;
        this.address = address;
    }

    protected Boolean deleteConversation(Void... voids) {
        try{
            // The result is treated as a comma-separated list, so 'A,B' yields 'Address IN(?,?)'
            // with A and B bound.
            String addresses = db.getAllSenders(this.address);
            String WHERE = "Address=?";
            db.database.delete("SMS",WHERE, new String[]{String.valueOf(this.address)});
            String[] split = addresses.split(",");
            String whereIn = "";
            for(int i=0;i<split.length;i++){
                if(i==0)
                    whereIn="?";
                else
                    whereIn=whereIn+",?";
            }
            db.database.delete("SMS_PROPERTY","Address IN("+ whereIn+")", split);
        }catch (Exception e){}
        return null;
    }

    protected void onResult(Boolean result) {
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return deleteConversation(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }
}
