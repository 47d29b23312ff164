/*
 * Click handler on the message detail screen that asks the sender-feeds activity to add the
 * current sender to contacts, then logs the tap.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.MyApplication;

class AddToContactsClickListener implements View.OnClickListener {
    final ActivitySenderFeeds feeds;

    AddToContactsClickListener(ActivitySenderFeeds activitySenderFeeds) {
        this.feeds = activitySenderFeeds;
    }

    @Override
    public void onClick(View v) {
        feeds.addToContacts();
        // Analytics errors are caught so they never escape the click.
        try {
            MyApplication.getInstance().trackEvent("Tap",
                    "Message Detail screen", "Tapped on add_to_contacts");
        } catch (Exception ignored) {

        }
    }
}
