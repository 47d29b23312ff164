/*
 * Handles a tap on the attend icon. For a registered device it first commits any pending removal
 * in the feed, then opens the attend list when entries exist or the finish screen otherwise, and
 * logs the tap.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.view.View;

import com.sydano.MyApplication;
import com.sydano.database.SmsRepository;
import com.sydano.prefs.AppPreferences;

class AttendClickListener implements View.OnClickListener {
    final MainFeedScreen screen;

    AttendClickListener(MainFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // An unregistered device gets no navigation and no tracking.
        if (AppPreferences.getInstance(screen).isDeviceRegistered()) {
            screen.commitPendingRemoval();
            // With zero entries, AttendToFinish opens instead, and the fromMainKey extra tells it
            // that it came from the main feed.
            if (SmsRepository.getInstance(screen).countAttendEntries() > 0) {
                Intent intent = new Intent(screen, AttendToMainScreen.class);
                screen.startActivity(intent);
            } else {
                Intent intent = new Intent(screen, AttendToFinish.class);
                intent.putExtra("fromMainKey", "fromMain");
                screen.startActivity(intent);
            }
            try {
                MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Clicked on attent to icon.");
            } catch (Exception ignored) {
            }
        }
    }
}
