/*
 * Handles the follow checkbox on the message detail screen: the new state is written to the
 * repository for this address, copied into the in-memory feed items, shown in a tooltip and
 * logged.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.MyApplication;
import com.sydano.database.SmsRepository;

/**
 * Saves follow state for the sender and updates its category-24 rows.
 */
class FollowToggleListener implements View.OnClickListener {
    final ActivitySenderFeeds feeds;

    FollowToggleListener(ActivitySenderFeeds feeds) {
        this.feeds = feeds;
    }

    @Override public void onClick(View view) {
        // The checkbox has already flipped when the click arrives, so unchecked here means the
        // user just unfollowed.
        if (!feeds.followCheckBox.isChecked()) {
            SmsRepository.getInstance(feeds).setFollowed(feeds.address, false);
            for (int i = 0; i < feeds.feedItems.size(); i++) {
                // Only category-24 items carry promoState, 0 for unfollowed and 1 for followed.
                if (feeds.feedItems.get(i).category == 24) {
                    feeds.feedItems.get(i).promoState = 0;
                    // Each changed row is redrawn by its position instead of reloading the whole
                    // list.
                    feeds.feedAdapter.notifyItemChanged(i);
                }
            }
            // showFollowTooltip gets not when unfollowing and an empty string when following.
            ActivitySenderFeeds.showFollowTooltip(feeds,"not");
        } else {
            SmsRepository.getInstance(feeds).setFollowed(feeds.address, true);
            for (int i = 0; i < feeds.feedItems.size(); i++) {
                if (feeds.feedItems.get(i).category == 24) {
                    feeds.feedItems.get(i).promoState = 1;
                    feeds.feedAdapter.notifyItemChanged(i);
                }
            }
            ActivitySenderFeeds.showFollowTooltip(feeds,"");
        }
        // Analytics errors are swallowed so they never undo the saved follow state.
        try {
            MyApplication.getInstance().trackEvent("Tap",
                    "Message Detail screen", "Tapped toggle button to follow/unfollow");
        } catch (Exception ignored) {
        }
    }
}
