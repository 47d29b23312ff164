package com.sydano.ui.activity;

import com.sydano.database.SmsRepository;
import com.sydano.model.FeedItem;

/**
 * Marks only the selected, titled entries as attended, then closes the screen.
 */
class AttendAllRunnable implements Runnable
{
    final AttendToMainScreen screen;

    AttendAllRunnable(AttendToMainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        for (int i = 0; i < this.screen.attendList.size(); ++i) {
            if (((FeedItem) this.screen.attendList.get(i)).smsId != null && ((FeedItem) this.screen.attendList.get(i)).selected) {
                // smsId holds the message id, so a non-numeric smsId throws and stops the loop.
                SmsRepository.getInstance(this.screen).setSmsProperty(Integer.parseInt(((FeedItem) this.screen.attendList.get(i)).smsId), false, "attendto", 0);
                // Clearing by address removes the attend flag from that sender's other messages too.
                SmsRepository.getInstance(this.screen).clearAttendForAddress(((FeedItem) this.screen.attendList.get(i)).address);
                if (MainFeedScreen.getInstance() != null) {
                    MainFeedScreen.getInstance().refreshConversation(((FeedItem) this.screen.attendList.get(i)).address);
                }
            }
        }
        // The feed count refresh is skipped when skipFeedRefresh is set.
        if (!this.screen.skipFeedRefresh && MainFeedScreen.getInstance() != null) {
            MainFeedScreen.getInstance().showAttendCount();
        }
        this.screen.finish();
    }
}
