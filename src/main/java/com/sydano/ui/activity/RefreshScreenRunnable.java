/*
 * Restores the feed screen on the UI thread once processing ends. It rebuilds the toolbar, loads
 * the feed, hides the processing overlay, shows the FAB, unlocks the drawer and turns its
 * indicator back on.
 */
package com.sydano.ui.activity;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;

import com.sydano.ui.fragments.SlidingDrawerFragment;

class RefreshScreenRunnable implements Runnable {
    final RunOnUiThreadRunnable parent;

    RefreshScreenRunnable(RunOnUiThreadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.screen.initToolbar();
        parent.screen.loadFeed();
        parent.screen.processingLayout.setVisibility(View.GONE);
        parent.screen.fab.setVisibility(View.VISIBLE);
        parent.screen.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        SlidingDrawerFragment.getInstance().setDrawerIndicatorEnabled(true);
    }
}
