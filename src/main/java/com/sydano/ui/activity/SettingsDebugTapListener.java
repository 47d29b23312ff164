package com.sydano.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.sydano.R;

/**
 * Counts taps on the settings activity's shared versionTapCount field, which is never reset here.
 */
class SettingsDebugTapListener implements View.OnClickListener {
    final SettingsActivity settingsActivity;

    SettingsDebugTapListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps reveal the log entry first and then the hidden layout.
        settingsActivity.versionTapCount++;
        // Exactly the third tap shows the log row and attaches its listener; later taps do not
        // repeat this.
        if (settingsActivity.versionTapCount == 3) {
            LinearLayout logLayout = settingsActivity.findViewById(R.id.showlog);
            logLayout.setVisibility(View.VISIBLE);
            logLayout.setOnClickListener(new DebugLogClickListener(this));
        }
        // The fifth tap shows the hidden layout; taps after that only keep incrementing the
        // counter.
        if (settingsActivity.versionTapCount == 5) {
            settingsActivity.hiddenLayout.setVisibility(View.VISIBLE);
        }
    }
}
