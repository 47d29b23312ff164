/*
 * Handles the main feed's new-message button by starting the NewMessage screen on top of the feed,
 * which is not finished and stays beneath it, then logs the tap and ignores tracking errors.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.view.View;

import com.sydano.MyApplication;

class NewMessageClickListener implements View.OnClickListener
{
    final MainFeedScreen screen;
    NewMessageClickListener(MainFeedScreen screen) {
        this.screen = screen;
    }
    @Override
    public void onClick(View view) {
        // Any pending removal is committed before leaving the feed.
        this.screen.commitPendingRemoval();
        final Intent intent = new Intent().setClass(this.screen, NewMessage.class);
        this.screen.startActivity(intent);
        try {
            MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Clicked on New message button");
        }
        catch (Exception ex) {}
    }
}
