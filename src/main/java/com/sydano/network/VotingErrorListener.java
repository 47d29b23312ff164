package com.sydano.network;

import com.sydano.ui.activity.MainFeedScreen;

/**
 * Shows the no-internet state on failure and does not call onOtpComplete, so otpInProgress stays
 * set.
 */
class VotingErrorListener implements com.android.volley.Response.ErrorListener {
    final VotingSyncTask task;

    VotingErrorListener(VotingSyncTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        if (MainFeedScreen.getInstance() != null) {
            MainFeedScreen.getInstance().showState("nointernet");
        }
    }
}
