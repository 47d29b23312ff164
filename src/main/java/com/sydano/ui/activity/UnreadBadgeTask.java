/*
 * Updates the attend count badge. The count is read from the repository off the UI thread into the
 * screen's attendEntryCount and then shown on the UI thread.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import com.sydano.database.SmsRepository;

class UnreadBadgeTask extends AsyncTask<Void, Void, Boolean> {
    final MainFeedScreen screen;

    UnreadBadgeTask(MainFeedScreen screen) {
        this.screen = screen;
    }

    protected Boolean loadAttendCount(Void... params) {
        screen.attendEntryCount = SmsRepository.getInstance(screen).countAttendEntries();
        return null;
    }

    protected void refreshBadge(Boolean result) {
        // Does nothing if the badge view has not been set.
        if (screen.attendCountText != null) {
            // A count of 0 hides the badge, 1 to 99 shows the number, and 100 or more shows 99
            // with a superscript plus.
            if (screen.attendEntryCount == 0) {
                screen.attendCountText.setVisibility(View.GONE);
            } else if (screen.attendEntryCount <= 99) {
                screen.attendCountText.setVisibility(View.VISIBLE);
                screen.attendCountText.setText("" + screen.attendEntryCount);
            } else {
                screen.attendCountText.setVisibility(View.VISIBLE);
                screen.attendCountText.setText(Html.fromHtml("99<sup><small>+</small></sup>"));
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return this.loadAttendCount(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        this.refreshBadge(result);
    }
}
