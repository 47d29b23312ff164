/*
 * Replaces the KEYWORDS table on a background thread from a JSON string holding a 'response'
 * array. Each entry supplies keyword_cat_id, keywords and thisfor, stored as CatId, Keywords and
 * ThisFor. All rows of one batch share a single keywordDate.
 */
package com.sydano.database;

import android.content.ContentValues;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

class KeywordSaveTask extends AsyncTask<Void, Void, Boolean> {
    final SmsRepository db;
    final String json;
    KeywordSaveTask(SmsRepository db, String json) { this.db = db;
        this.json = json;
    }

    protected Boolean saveKeywords(Void... voids) {
        int count;
        // The delete and all the inserts share one transaction, so the table changes only if every
        // entry is stored.
        db.database.beginTransaction();
        try {
            JSONObject json = new JSONObject(this.json);
            JSONArray keywordArray = json.getJSONArray("response");
            count = keywordArray.length();
            // An empty array keeps the existing keywords instead of clearing the table.
            if(count>0)
                db.database.delete("KEYWORDS", null, null);
            ContentValues cv;
            long keywordDate =  System.currentTimeMillis();
            for (int i = 0; i < count; i++) {
                // A malformed entry or a failed insert throws part-way through; the transaction
                // is then rolled back and the old keywords stay.
                JSONObject keywordObj = keywordArray.getJSONObject(i);
                cv = new ContentValues();
                cv.put("CatId", keywordObj.getString("keyword_cat_id"));
                cv.put("Keywords", keywordObj.getString("keywords"));
                cv.put("keywordDate", keywordDate);
                cv.put("ThisFor", keywordObj.getString("thisfor"));
                db.database.insertOrThrow("KEYWORDS", null, cv);
            }
            db.database.setTransactionSuccessful();
        }catch(Exception e){}
        // endTransaction sits outside the try so it runs even after an exception; without
        // setTransactionSuccessful, it rolls the batch back.
        db.database.endTransaction();
        return null;
    }

    protected void onResult(Boolean result) {
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return saveKeywords(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }
}
