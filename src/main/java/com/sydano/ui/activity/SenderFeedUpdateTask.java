/*
 * Saves the text as a draft for the activity's recipient on a background thread. Then, on the UI
 * thread, it asks the main feed, if one exists, to refresh that recipient's conversation.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;

class SenderFeedUpdateTask extends AsyncTask<Void, Void, Boolean> {

    final ActivitySenderFeeds activity;
    final String message;

    SenderFeedUpdateTask(ActivitySenderFeeds activitySenderFeeds,String text) {

        activity = activitySenderFeeds;
        message =  text;
    }
    /*save draft message in the background*/
    protected Boolean updateInBackground(Void... unused) {

        SmsRepository.getInstance(activity).saveDraft(activity.recipient, message);
        // The result is always null, and notifyMainFeed does not read it.
        return null;
    }

    protected void notifyMainFeed(Boolean result) {

        // recipient is read again here, not captured at construction.
        if (MainFeedScreen.getInstance() != null)
            MainFeedScreen.getInstance().refreshConversation(activity.recipient);
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        return updateInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {

        notifyMainFeed(result) ;
    }
}
