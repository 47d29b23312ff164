/*
 * Settings handler that opens the ringtone picker by calling launchRingtonePicker on the settings
 * activity.
 */
package com.sydano.ui.activity;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final SettingsActivity settingsActivity;

    SettingsClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        settingsActivity.launchRingtonePicker();
    }
}
