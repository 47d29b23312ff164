/*
 * Settings switch handler that logs the tap and saves the to-do setting in AppPreferences to match
 * the switch's new checked state.
 */
package com.sydano.ui.activity;

import android.widget.CompoundButton;

import com.sydano.MyApplication;
import com.sydano.prefs.AppPreferences;

class TodoToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity settingsActivity;

    TodoToggleListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MyApplication.getInstance().trackEvent("Tap",
                "Settings Screen", "Todo item clicked on Settings Screen");
        // The two checks cover both states, so each change writes exactly once.
        if (isChecked) {
            AppPreferences.getInstance(settingsActivity).setTodoEnabled(true);
        }
        if (!isChecked) {
            AppPreferences.getInstance(settingsActivity).setTodoEnabled(false);
        }
    }
}
