/*
 * Saves the attend prompt preference when its switch changes, true when checked and false when
 * not; the toggle row and the time picker write this same flag.
 */
package com.sydano.ui.activity;

import android.widget.CompoundButton;

import com.sydano.prefs.AppPreferences;

class SettingsNotifyCheckListener implements  CompoundButton.OnCheckedChangeListener
{
    final AttendToSettings settings;
    SettingsNotifyCheckListener(AttendToSettings settings) {
        this.settings = settings;
    }
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        if (isChecked) {
            AppPreferences.getInstance(this.settings).setAttendPromptOn(true);
        }
        if (!isChecked) {
            AppPreferences.getInstance(this.settings).setAttendPromptOn(false);
        }
    }
}
