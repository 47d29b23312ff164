/*
 * Closes the attend settings screen when its back control is tapped, returning to the screen that
 * opened it.
 */
package com.sydano.ui.activity;

import android.view.View;

class SettingsBackClickListener implements View.OnClickListener
{
    final AttendToSettings settings;

    SettingsBackClickListener(AttendToSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final View view) {
        this.settings.finish();
    }
}
