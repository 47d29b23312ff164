/*
 * Clears Register_vote and Register_voteData on the SMS rows of each address in a JSON 'response'
 * array, on a background thread.
 */
package com.sydano.database;

import android.content.ContentValues;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

class VoteResetTask extends AsyncTask<Void, Void, Boolean> {
    final SmsRepository db;
    final JSONObject response;
    VoteResetTask(SmsRepository db, JSONObject response) {
        this.db = db;
        this.response = response;
    }

    protected Boolean resetVotes(Void... voids) {
        try {
            JSONArray entries = response.getJSONArray("response");
            // There is no transaction, so an entry without 'address' ends the loop through the
            // catch, and the addresses already processed stay reset.
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                String addr = entry.get("address").toString();
                ContentValues cv = new ContentValues();
                cv.put("Register_vote", 0);
                cv.put("Register_voteData","");
                // COLLATE NOCASE makes the match case-insensitive, so 'abc' also clears rows
                // stored as 'ABC'.
                db.database.update("SMS", cv, "Address = ? COLLATE NOCASE", new String[]{addr});
            }
        } catch (Exception e) {
        }
        return null;
    }

    protected void onResult(Boolean result) {
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return resetVotes(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }
}
