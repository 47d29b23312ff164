package com.sydano.ui.activity;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import com.sydano.database.SmsRepository;

/**
 * Loads the attend count off the UI thread and shows it on the badge.
 */
class UnreadBadgeTask extends AsyncTask<Void, Void, Boolean> {
    final MainFeedScreen screen;

    UnreadBadgeTask(MainFeedScreen screen) {
        this.screen = screen;
    }

    protected Boolean loadUnreadCount(Void... params) {
        // Stored on the screen rather than returned; the Boolean result is always null.
        screen.lastSeenCount = SmsRepository.getInstance(screen).countAttendEntries();
        return null;
    }

    protected void refreshBadge(Boolean result) {
        if (screen.attendCountText != null) {
            // Zero hides the badge; 1 to 99 shows the number; above 99 shows "99+" with a
            // superscript plus.
            if (screen.lastSeenCount == 0) {
                screen.attendCountText.setVisibility(View.GONE);
            } else if (screen.lastSeenCount <= 99) {
                screen.attendCountText.setVisibility(View.VISIBLE);
                screen.attendCountText.setText("" + screen.lastSeenCount);
            } else {
                screen.attendCountText.setVisibility(View.VISIBLE);
                screen.attendCountText.setText(Html.fromHtml("99<sup><small>+</small></sup>"));
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return this.loadUnreadCount(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        this.refreshBadge(result);
    }
}
