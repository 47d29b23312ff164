/*
 * Lets a tap on the prompt row turn the prompt off, saving false to preferences and unchecking the
 * switch.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.prefs.AppPreferences;

class SettingsToggleClickListener implements View.OnClickListener
{
    final AttendToSettings settings;

    SettingsToggleClickListener(AttendToSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final View view) {
        // An unchecked switch returns here, so a tap on the row only turns the prompt off and
        // never on.
        if (!this.settings.promptSwitch.isChecked()) {
            return;
        }
        if (this.settings.promptSwitch.isChecked()) {
            AppPreferences.getInstance(this.settings).setAttendPromptOn(false);
            this.settings.promptSwitch.setChecked(false);
        }
        else {
            AppPreferences.getInstance(this.settings).setAttendPromptOn(true);
            this.settings.promptSwitch.setChecked(true);
        }
    }
}
