/*
 * Clears the attend mark on every loaded item with a message id, wipes the remaining attend flags
 * and empties the shared list, then opens the finish screen, refreshes the feed's count if the
 * feed exists, and closes this screen.
 */
package com.sydano.ui.activity;

import android.content.Intent;

import com.sydano.database.SmsRepository;
import com.sydano.model.FeedItem;

class AttendAndFinishRunnable implements Runnable
{
    final AttendToMainScreen screen;

    AttendAndFinishRunnable(AttendToMainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        for (int i = 0; i < this.screen.attendList.size(); ++i) {
            if (((FeedItem) this.screen.attendList.get(i)).smsId != null) {
                // A non-numeric smsId makes parseInt throw, which ends the run before the flags
                // are cleared or the screen closes.
                SmsRepository.getInstance(this.screen).setSmsProperty(Integer.parseInt(((FeedItem) this.screen.attendList.get(i)).smsId), false, "attendto", 0);
            }
        }
        SmsRepository.getInstance(this.screen).clearAttendFlags();
        this.screen.attendList.clear();
        final Intent intent = new Intent(this.screen, AttendToFinish.class);
        this.screen.startActivity(intent);
        if (MainFeedScreen.getInstance() != null) {
            MainFeedScreen.getInstance().showAttendCount();
        }
        this.screen.finish();
    }
}
