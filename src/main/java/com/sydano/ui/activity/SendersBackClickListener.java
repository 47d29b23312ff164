/*
 * On a back tap, and only if the main feed screen exists, it clears that screen's paused flag and
 * lets it refresh pending changes. It then closes the blocked-senders screen and logs the tap.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.MyApplication;

class SendersBackClickListener implements android.view.View.OnClickListener {

    final ActivitySenders senders;

    SendersBackClickListener(ActivitySenders sendersActivity) {
        senders = sendersActivity;
    }

    public void onClick(View v) {

        if (MainFeedScreen.getInstance() != null) {
            MainFeedScreen.isPaused = false;
            MainFeedScreen.getInstance().refreshIfPending();
        }

        senders.finish();

        try {
            MyApplication.getInstance().trackEvent("Tap", "Senderfeed Screen", "Tapped on top left arrow");
        } catch (Exception ex) {
        }
    }
}
