/*
 * Handler that SettingsDebugTapListener attaches to the revealed log row; its onClick does
 * nothing.
 */
package com.sydano.ui.activity;

import android.view.View;

class DebugLogClickListener implements View.OnClickListener {
    final SettingsDebugTapListener parentListener;

    DebugLogClickListener(SettingsDebugTapListener settingsDebugTapListener) {
        this.parentListener = settingsDebugTapListener;
    }

    @Override
    public void onClick(View v) {
    }
}
