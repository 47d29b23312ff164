/*
 * Marks the SMS rows of one category as read by setting Read=1, using the same clause rules as the
 * category delete runnable.
 */
package com.sydano.database;

import android.content.ContentValues;

import com.sydano.utility.AppUtils;

class CategoryReadRunnable implements Runnable {

    final SmsRepository db;
    final int category;
    CategoryReadRunnable(SmsRepository db, int category) {this.db = db;
        this.category = category;
    }

    @Override
    public void run() {
        try{

            String WHERE = null;
            if(this.category!=0&&!AppUtils.isBlank(this.category+""))
                if(this.category==24){
                    // Category 24 also covers every Promo=1 row. Category 0 falls to the outer
                    // else, and its null WHERE updates all SMS rows.
                    WHERE="Category="+this.category + " OR Promo=1";
                }else
                    WHERE="Category="+this.category ;
            else
                WHERE=null;

            ContentValues cv=new ContentValues();
            cv.put("Read",1);
            db.database.update("SMS",cv,WHERE,null);
        }catch (Exception e){}
    }
}
