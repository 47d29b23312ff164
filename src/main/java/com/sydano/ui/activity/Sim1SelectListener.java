/*
 * Saves the chooser's first subscription id as the default SIM in AppPreferences, then refreshes
 * the sender feed.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.prefs.AppPreferences;

class Sim1SelectListener implements View.OnClickListener {
    final SimChooserClickListener chooser;

    Sim1SelectListener(SimChooserClickListener chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(View v) {
        AppPreferences.getInstance(chooser.feeds).setDefaultSim(chooser.subscriptionIds[0]);
        chooser.feeds.refreshFeed();
    }
}
