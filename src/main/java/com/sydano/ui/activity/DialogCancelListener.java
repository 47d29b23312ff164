/*
 * Dialog button handler that only cancels the dialog, so its cancel listener runs and nothing else
 * changes.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final ActivitySenderFeeds feeds;

    DialogCancelListener(ActivitySenderFeeds feeds) {
        this.feeds = feeds;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
