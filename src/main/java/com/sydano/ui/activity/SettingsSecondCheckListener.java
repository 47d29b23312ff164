/*
 * Stores the attend rating preference from its switch, writing true when checked and false when
 * unchecked, so the saved value matches the switch after each change.
 */
package com.sydano.ui.activity;

import android.widget.CompoundButton;

import com.sydano.prefs.AppPreferences;

class SettingsSecondCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final AttendToSettings settings;
    SettingsSecondCheckListener(AttendToSettings settings) {
        this.settings = settings;
    }
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        if (isChecked) {
            AppPreferences.getInstance(this.settings).setAttendRating(true);
        }
        else {
            AppPreferences.getInstance(this.settings).setAttendRating(false);
        }
    }
}
