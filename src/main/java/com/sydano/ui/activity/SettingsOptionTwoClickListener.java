/*
 * Asks the repository to export the native inbox when the second option is tapped, calling it
 * directly from the click on the main thread.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.database.SmsRepository;

class SettingsOptionTwoClickListener implements View.OnClickListener
{
    final AttendToSettings settings;

    SettingsOptionTwoClickListener(AttendToSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final View view) {
        SmsRepository.getInstance(this.settings).exportNativeInbox();
    }
}
