/*
 * Saves the chooser's second subscription id as the default SIM in AppPreferences, then refreshes
 * the sender feed.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.prefs.AppPreferences;

class Sim2SelectListener implements View.OnClickListener {
    final SimChooserClickListener chooser;

    Sim2SelectListener(SimChooserClickListener chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(View v) {
        AppPreferences.getInstance(chooser.feeds).setDefaultSim(chooser.subscriptionIds[1]);
        chooser.feeds.refreshFeed();
    }
}
