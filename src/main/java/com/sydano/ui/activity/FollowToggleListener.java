package com.sydano.ui.activity;

import android.view.View;

import com.sydano.MyApplication;
import com.sydano.database.SmsRepository;

/**
 * Saves follow state for the sender and updates its type-24 rows.
 */
class FollowToggleListener implements View.OnClickListener {
    final ActivitySenderFeeds feeds;

    FollowToggleListener(ActivitySenderFeeds feeds) {
        this.feeds = feeds;
    }

    @Override public void onClick(View view) {
        // The checkbox has already toggled before the click runs, so unchecked means unfollow.
        if (!feeds.followCheckBox.isChecked()) {
            SmsRepository.getInstance(feeds).setFollow(feeds.senderAddress, false);
            for (int i = 0; i < ActivitySenderFeeds.messageItems.size(); i++) {
                // Only type-24 items carry followFlag, 0 for unfollowed and 1 for followed.
                if (ActivitySenderFeeds.messageItems.get(i).type == 24) {
                    ActivitySenderFeeds.messageItems.get(i).followFlag = 0;
                    ActivitySenderFeeds.senderAdapter.notifyItemChanged(i);
                }
            }
            // "not" marks the unfollowed state, and an empty string marks followed.
            ActivitySenderFeeds.updateFollowState(feeds,"not");
        } else {
            SmsRepository.getInstance(feeds).setFollow(feeds.senderAddress, true);
            for (int i = 0; i < ActivitySenderFeeds.messageItems.size(); i++) {
                if (ActivitySenderFeeds.messageItems.get(i).type == 24) {
                    ActivitySenderFeeds.messageItems.get(i).followFlag = 1;
                    ActivitySenderFeeds.senderAdapter.notifyItemChanged(i);
                }
            }
            ActivitySenderFeeds.updateFollowState(feeds,"");
        }
        try {
            MyApplication.getInstance().trackEvent("Tap",
                    "Message Detail screen", "Tapped toggle button to follow/unfollow");
        } catch (Exception ignored) {
        }
    }
}
