/*
 * Asks the repository to export its home table when the first option is tapped, calling it
 * directly from the click on the main thread.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.database.SmsRepository;

class SettingsOptionOneClickListener implements View.OnClickListener
{
    final AttendToSettings settings;
    SettingsOptionOneClickListener(AttendToSettings settings) {
        this.settings = settings;
    }
    @Override
    public void onClick(final View view) {
        SmsRepository.getInstance(this.settings).exportHomeTable();
    }
}
