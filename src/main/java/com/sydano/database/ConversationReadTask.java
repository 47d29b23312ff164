/*
 * Marks whole conversations as read for one date bucket of a feed. It selects unread, undeleted,
 * unblocked SMS rows grouped by Address, either for one category or, with category 0, for the main
 * feed. It then checks each group's date bucket against mode and sets Read=1 on all SMS rows of a
 * matching address. doInBackground runs markConversationsRead, and onPostExecute calls an empty
 * onResult.
 */
package com.sydano.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.sydano.utility.AppUtils;

class ConversationReadTask extends AsyncTask<Void, Void, Boolean> {
    final SmsRepository db;
    final int category;
    final String mode;
    ConversationReadTask(SmsRepository db, int category, String mode) {this.db = db;
        this.category = category;
        this.mode = mode;
    }

    protected Boolean markConversationsRead(Void... voids) {
        Cursor c ;
        if(this.category!=0){
            String WHERE;
            // Category 24 also covers Promo=1 rows, matching the category read and delete
            // runnables.
            if(this.category==24)
                WHERE=" where Read=0 and (Category="+this.category+" OR Promo=1 ) and Deleted=0 and Block=0";
            else
                WHERE=" where  Read=0 and Category="+this.category+" and Deleted=0 and Block=0";
            // In SQLite, bare columns read next to MAX(date) come from the row holding the
            // maximum, so each group's Date is that of its latest message.
            c = db.database.rawQuery("select *,MAX(date) as maxdate ,Address AS Address from SMS"+WHERE+" group by Address order by maxdate DESC", null);
        }
        else{
            // The main feed leaves out rows with type 0, and leaves out category 24 and promo rows
            // unless Follow is nonzero.
            String WHERE=" where Read=0 and Deleted=0 and Block=0 and (Category!=24 OR Follow!=0 ) and  type!=0 and (Promo!=1 OR Follow!=0 )";
            c=db.database.rawQuery("select *,MAX(date) AS mxdate from SMS"+WHERE+" Group by Address  order by mxdate DESC ",null);
        }
        if(c.getCount()>0) {
            c.moveToFirst();
            do {
                String address = c.getString(c.getColumnIndex("Address"));
                long date = Long.parseLong(c.getString(c.getColumnIndex("Date")));
                int read =c.getInt(c.getColumnIndex("Read"));
                int age = AppUtils.getDateBucket(date);
                // Mode picks the bucket from AppUtils.getDateBucket. 'Today' in any case needs
                // bucket 1, any mode containing 'Last' (case-sensitive) needs bucket 2, and
                // 'Earlier' needs bucket 3; any other mode updates nothing.
                if(this.mode.equalsIgnoreCase("Today") ){
                    if(age==1&&read==0){
                        ContentValues cv=new ContentValues() ;
                        String updateWhere = "Address = ?";
                        cv.put("Read", 1);
                        // The update filters only by address, so it sets Read=1 on every SMS row
                        // of that address, in any category.
                        db.database.update("SMS", cv, updateWhere, new String[]{String.valueOf(address)});
                    }
                }else if(this.mode.contains("Last")){
                    if(age==2&&read==0){
                        ContentValues cv=new ContentValues() ;
                        String updateWhere = "Address = ?";
                        cv.put("Read", 1);
                        db.database.update("SMS", cv, updateWhere, new String[]{String.valueOf(address)});
                    }

                }else if(this.mode.equalsIgnoreCase("Earlier")){
                    if(age==3&&read==0){
                        ContentValues cv=new ContentValues() ;
                        String updateWhere = "Address = ?";
                        cv.put("Read", 1);
                        db.database.update("SMS", cv, updateWhere, new String[]{String.valueOf(address)});
                    }
                }
            } while(c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return null;
    }

    protected void onResult(Boolean result) {
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return markConversationsRead(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }
}
