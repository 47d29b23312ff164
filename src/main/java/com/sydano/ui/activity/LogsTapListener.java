/*
 * Hidden tap counter on the message detail screen that opens the logs screen for the current
 * sender and its senders.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class LogsTapListener implements View.OnClickListener {
    final ActivitySenderFeeds feeds;

    LogsTapListener(ActivitySenderFeeds feeds) {
        this.feeds = feeds;
    }

    @Override
    public void onClick(View v) {
        // Five taps open the logs screen; a hint is shown after the third.
        feeds.logTapCount++;
        if (feeds.logTapCount == 5) {
            Intent intent = new Intent(feeds, ActivityLogs.class);
            intent.putExtra("bname", feeds.address);
            intent.putExtra("senders", feeds.senders);
            feeds.startActivity(intent);
            // The count restarts at zero after opening, so the next five taps open the logs again.
            feeds.logTapCount = 0;
        }
        // Checked after the reset, so a count of 3 is reached only on the third tap of each round.
        if (feeds.logTapCount == 3) {
            Toast.makeText(feeds, "2 taps away to see logs", Toast.LENGTH_SHORT).show();
        }
    }
}
