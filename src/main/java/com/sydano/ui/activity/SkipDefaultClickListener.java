/*
 * Lets the user skip the default SMS step: clears MainFeedScreen's static paused flag, opens the
 * main feed, finishes this screen and logs the tap.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.view.View;

import com.sydano.MyApplication;

class SkipDefaultClickListener implements View.OnClickListener
{
    final DefaultMm activity;
    SkipDefaultClickListener(DefaultMm activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // The flag is cleared before the feed starts, so the new feed reads it as false.
        MainFeedScreen.isPaused = false;
        Intent intent = new Intent(this.activity, MainFeedScreen.class);
        this.activity.startActivity(intent);
        this.activity.finish();
        try {
            MyApplication.getInstance().trackEvent("Tap", "Default Screen", "Skipped making Ubox as default messaging app.");
        }
        catch (Exception ex) {}
    }
}
