/*
 * Sets Block=1 on the SMS rows of one category. Category 0 leaves WHERE null, so every SMS row is
 * blocked.
 */
package com.sydano.database;

import android.content.ContentValues;

import com.sydano.utility.AppUtils;

class CategoryBlockRunnable  implements Runnable {
    final SmsRepository db;
    final int category;

    CategoryBlockRunnable(SmsRepository db, int category) { this.db = db;
        this.category = category;
    }

    @Override
    public void run() {

        String WHERE = null;
        try{
            // Example: category 5 gives the clause 'Category=5'.
            if(this.category!=0&&!AppUtils.isBlank(this.category+""))
                WHERE="Category="+this.category;
            else
                WHERE=null;

            ContentValues cv=new ContentValues();
            cv.put("Block",1);
            // The affected-row count returned by update is ignored, and any error is swallowed by
            // the catch.
            db.database.update("SMS",cv,WHERE,null);
        }catch (Exception e){}
    }
}
