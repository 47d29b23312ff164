package com.sydano.ui.activity;

import android.content.DialogInterface;

import com.sydano.database.SmsRepository;

/**
 * Confirms a delete; single-select deletes positions, the other branch deletes the whole conversation.
 */
class SenderDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ActivitySenderFeeds feeds;
    final androidx.appcompat.view.ActionMode actionMode;

    SenderDeleteConfirmListener(ActivitySenderFeeds feeds, androidx.appcompat.view.ActionMode actionMode) {
        this.feeds = feeds;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (!feeds.multiSelect) {
            // The positions are the adapter's selection on this screen.
            feeds.deleteMessages(feeds.feedAdapter.getSelectedPositions());
            actionMode.finish();
        } else {
            feeds.feedAdapter.clearSelection();
            SmsRepository.getInstance(feeds).deleteAddress(feeds.address, feeds.categoryId);
            actionMode.finish();
        }
    }
}
