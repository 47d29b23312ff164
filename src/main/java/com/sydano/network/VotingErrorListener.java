package com.sydano.network;

import com.sydano.ui.activity.MainFeedScreen;

/**
 * Shows the no-internet state on failure and does not call onOtpComplete, so otpInProgress stays
 * set.
 */
class VotingErrorListener implements com.a.a.x {
    final VotingSyncTask task;

    VotingErrorListener(VotingSyncTask task) {
        this.task = task;
    }

    @Override
    public void a(com.a.a.ad error) {
        if (MainFeedScreen.getInstance() != null) {
            MainFeedScreen.getInstance().showState("nointernet");
        }
    }
}
