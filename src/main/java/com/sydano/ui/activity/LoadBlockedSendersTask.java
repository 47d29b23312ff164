package com.sydano.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.sydano.database.SmsRepository;

/**
 * Loads the blocked senders off the UI thread, then either shows the hint or shows the empty
 * state.
 */
class LoadBlockedSendersTask extends AsyncTask<Void, Void, Void> {

    final ActivitySenders senders;

    LoadBlockedSendersTask(ActivitySenders sendersActivity) {
        senders = sendersActivity;
    }

    protected Void loadBlocked(Void... params) {

        try {
            // On failure the old list is kept, and that may be null.
            senders.blockedSenders = SmsRepository.getInstance(senders).loadBlockedSenders();
        } catch (Exception ex) {
        }

        return null;
    }

    protected void onPreExecute() {
    }

    protected void onBlockedLoaded(Void result) {

        try {

            // A null list throws here, and the catch only prints the trace, so neither the hint
            // nor the adapter is updated.
            if (senders.blockedSenders.size() == 0) {
                senders.emptyImage.setVisibility(View.VISIBLE);
                senders.emptyText.setVisibility(View.VISIBLE);
                senders.unblockHint.dismiss();
            } else {
                senders.unblockHint.show();
            }

            // The adapter is rebuilt on every load so that it uses the newly loaded list object.
            senders.sendersAdapter = new SendersAdapter(senders, senders.context, 0, senders.blockedSenders);
            senders.sendersList.setAdapter(senders.sendersAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return loadBlocked(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onBlockedLoaded(aVoid);
    }
}
