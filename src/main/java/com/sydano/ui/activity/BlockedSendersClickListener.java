/*
 * Settings-screen click handler that opens the senders screen for the Blocked category, then
 * records the tap for analytics.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.view.View;

import com.sydano.MyApplication;

class BlockedSendersClickListener implements View.OnClickListener {
    final SettingsActivity settingsActivity;

    BlockedSendersClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override public void onClick(View view){
        Intent intent = new Intent().setClass(settingsActivity,ActivitySenders.class);
        // The catName extra carries the category name Blocked to ActivitySenders.
        intent.putExtra("catName","Blocked");
        settingsActivity.startActivity(intent);
        // Tracking comes after the screen is started, and its errors are swallowed.
        try {
            MyApplication.getInstance().trackEvent("Tap",
                    "Settings Screen", "Blocked senders clicked on Settings Screen");
        } catch (Exception ignored) {
        }
    }
}
