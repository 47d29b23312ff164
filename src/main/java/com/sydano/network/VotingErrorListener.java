package com.sydano.network;

import com.sydano.ui.activity.MainFeedScreen;

/**
 * Shows the no-internet state on failure; the lookup is over, so "Try again" may start a new one.
 */
class VotingErrorListener implements com.android.volley.Response.ErrorListener {
    final VotingSyncTask task;

    VotingErrorListener(VotingSyncTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ApiClient.votingSyncInProgress = false;
        if (MainFeedScreen.getInstance() != null) {
            MainFeedScreen.getInstance().showState("nointernet");
        }
    }
}
