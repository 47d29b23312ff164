package com.sydano.ui.activity;

import android.content.DialogInterface;

import com.sydano.database.SmsRepository;

import java.util.ArrayList;

/**
 * Confirms a delete; single-select deletes positions, the other branch stores an SMS.
 */
class SenderDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ActivitySenderFeeds feeds;
    final android.support.v7.view.ActionMode actionMode;

    SenderDeleteConfirmListener(ActivitySenderFeeds feeds, android.support.v7.view.ActionMode actionMode) {
        this.feeds = feeds;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (!feeds.multiSelect) {
            // The adapter is static on ActivitySenderFeeds, so this depends on that screen's
            // current instance.
            ArrayList<Integer> data = ActivitySenderFeeds.senderAdapter.getSelectedPositions();
            feeds.deleteSenders(data);
            actionMode.finish();
        } else {
            ActivitySenderFeeds.senderAdapter.clearSelection();
            SmsRepository.getInstance(feeds).storeReceivedSms(feeds.phoneNumber, feeds.messageText, feeds.categoryId);
            actionMode.finish();
        }
    }
}
