/*
 * Settings handler that opens the rate dialog through a new DialogManager and records the tap;
 * analytics errors are caught so they never leave the click.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.MyApplication;
import com.sydano.ui.dialogs.DialogManager;

class RateUsClickListener implements View.OnClickListener {
    final SettingsActivity settingsActivity;

    RateUsClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        new DialogManager(settingsActivity).showRateDialog();
        try {
            MyApplication.getInstance().trackEvent("Tap",
                    "Settings Screen", "rate us clicked on Settings Screen");
        } catch (Exception ignored) {
        }
    }
}
