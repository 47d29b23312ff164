/*
 * Opens the left navigation drawer and then clears the drawer peek pending preference, so the flag
 * is cleared only after the drawer open has been requested.
 */
package com.sydano.ui.activity;

import android.view.Gravity;

import com.sydano.prefs.AppPreferences;

class OpenDrawerRunnable implements Runnable {
    final MainFeedScreen screen;

    OpenDrawerRunnable(MainFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.drawerLayout.openDrawer(Gravity.LEFT);
        AppPreferences.getInstance(screen).setDrawerPeekPending(false);
    }
}
