/*
 * Settings switch handler that logs the tap, then stores the vibration setting in AppPreferences:
 * true when the switch is checked and false otherwise.
 */
package com.sydano.ui.activity;

import android.widget.CompoundButton;

import com.sydano.MyApplication;
import com.sydano.prefs.AppPreferences;

class VibrationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity settingsActivity;

    VibrationToggleListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MyApplication.getInstance().trackEvent("Tap",
                "Settings Screen", "Vibration item clicked on Settings Screen");
        if (isChecked) {
            AppPreferences.getInstance(settingsActivity).setVibrate(true);
        } else {
            AppPreferences.getInstance(settingsActivity).setVibrate(false);
        }
    }
}
