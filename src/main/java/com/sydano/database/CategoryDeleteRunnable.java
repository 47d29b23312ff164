/*
 * Soft-deletes messages by setting Deleted=1 on the SMS rows of one category; DeletedPurgeTask
 * later removes rows carrying that flag.
 */
package com.sydano.database;

import android.content.ContentValues;

import com.sydano.utility.AppUtils;

class CategoryDeleteRunnable  implements Runnable {
    final SmsRepository db;
    final int category;

    CategoryDeleteRunnable(SmsRepository db, int category) {this.db = db;
        this.category = category;
    }

    @Override
    public void run() {
        try{

            String WHERE = null;
            // Category 24 also covers every row with Promo=1, whatever its category. Category 0
            // leaves WHERE null, so every SMS row is flagged.
            if(this.category==24){
                WHERE="Category="+this.category + " OR Promo=1 ";
            } else if(this.category!=0&&!AppUtils.isBlank(this.category+""))
                WHERE="Category="+this.category ;
            else
                WHERE=null;

            ContentValues cv=new ContentValues();
            cv.put("Deleted",1);
            db.database.update("SMS",cv,WHERE,null);
        }catch (Exception e){}
    }
}
