/*
 * Closes the settings screen when its close control is tapped, by finishing the activity.
 */
package com.sydano.ui.activity;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final SettingsActivity settingsActivity;

    CloseClickListener2(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        settingsActivity.finish();
    }
}
