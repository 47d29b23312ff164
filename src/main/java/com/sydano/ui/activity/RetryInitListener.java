/*
 * Try Again handler for the initialization screen: it puts the screen back into its "start" state
 * and logs the tap, ignoring tracking errors.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.MyApplication;

class RetryInitListener implements View.OnClickListener {
    final MainFeedScreen screen;

    RetryInitListener(MainFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.showState("start");
        try {
            MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Try Again while initialization");
        } catch (Exception ignored) {
        }
    }
}
