/*
 * Does the database work on a background thread and touches the list only in onPostExecute, so the
 * rows leave the screen after the deletions finish.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;

import java.util.ArrayList;

/**
 * Deletes the chosen messages in the background, puts the newest message left on the sender's feed
 * row, then removes their rows.
 */
class DeleteSendersTask extends AsyncTask<Void, Void, Boolean> {
    final ActivitySenderFeeds feeds;
    final ArrayList positions;

    DeleteSendersTask(ActivitySenderFeeds feeds, ArrayList positions) {
        super();
        this.feeds = feeds;
        this.positions = positions;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        for (int pos = positions.size() - 1; pos >= 0; pos--) {
            int position = (int) positions.get(pos);
            // The property row is keyed by the parsed int while the message is deleted by its
            // string id; a non-numeric id throws NumberFormatException.
            int msgId = Integer.parseInt(feeds.feedItems.get(position).id);
            SmsRepository.getInstance(feeds).deleteSms(feeds.feedItems.get(position).id);
            SmsRepository.getInstance(feeds).deleteSmsProperty(msgId);
        }
        // After all deletions, the sender's feed row gets its newest remaining message, then
        // startCategoryRead runs for this screen's category.
        SmsRepository.getInstance(feeds).updateLastMessages(feeds.queryAddress);
        SmsRepository.getInstance(feeds).startCategoryRead(feeds.categoryId);
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Walking from last to first keeps indexes valid: with positions [1, 4], removing 4 first
        // leaves index 1 on the same item.
        for (int pos = positions.size() - 1; pos >= 0; pos--) {
            int position = (int) positions.get(pos);
            feeds.removeItemAt(position);
        }
    }
}
