package com.sydano.ui.activity;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;

/**
 * Saves the draft for the current recipient off the UI thread, then refreshes the main feed search
 * for that recipient.
 */
class SenderFeedUpdateTask extends AsyncTask<Void, Void, Boolean> {

    final ActivitySenderFeeds activity;
    final String msg_from;

    SenderFeedUpdateTask(ActivitySenderFeeds senderfeedsActivity,String message) {

        activity = senderfeedsActivity;
        msg_from =  message;
    }
    /*save draft message in the background*/
    protected Boolean updateInBackground(Void... unused) {

        SmsRepository.getInstance(activity).saveDraft(activity.recipient, msg_from);
        // The result is always null, so onPostExecute never gets a real success flag.
        return null;
    }

    protected void notifyMainFeed(Boolean result) {

        // The main feed may not exist, so it is refreshed only when an instance is present.
        if (MainFeedScreen.getInstance() != null)
            MainFeedScreen.getInstance().refreshConversation(activity.recipient);
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        return updateInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean booleanResult) {

        notifyMainFeed(booleanResult) ;
    }
}
