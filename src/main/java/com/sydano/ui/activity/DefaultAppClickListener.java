/*
 * On tap, asks the activity to request the default SMS role when the app does not hold it yet;
 * otherwise it opens the main feed and closes this screen, then logs the tap.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.view.View;

import com.sydano.MyApplication;
import com.sydano.utility.AppUtils;

class DefaultAppClickListener implements View.OnClickListener
{
    final DefaultMm activity;
    DefaultAppClickListener(DefaultMm activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        if (!AppUtils.isDefaultSmsApp(this.activity.getApplicationContext())) {
            this.activity.requestDefaultSmsApp();
        }
        else {
            // Once the app is already default, this screen is finished after the feed starts, so
            // back from the feed does not return here.
            Intent intent = new Intent(this.activity, MainFeedScreen.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
        try {
            MyApplication.getInstance().trackEvent("Tap", "Default Screen", "To make Ubox as default messaging app.");
        }
        catch (Exception ex) {}
    }
}
