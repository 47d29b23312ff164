/*
 * Marks the feed's selected rows as read when the dialog is confirmed. It updates each row's
 * readFlag and selection in the adapter list and the read state in the repository.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;
import androidx.appcompat.view.ActionMode;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;

import java.util.ArrayList;

class MarkReadListener implements DialogInterface.OnClickListener {
    final MainFeedScreen screen;
    final ActionMode actionMode;

    MarkReadListener(MainFeedScreen screen, ActionMode actionMode) {
        this.screen = screen;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<MessageRecord> feedItems = screen.adapter.getItems();
        // Select-all: every loaded row is set to read and deselected, and one repository call
        // marks the whole category read.
        if (screen.actionModeActive) {
            for (int a = 0; a < feedItems.size(); a++) {
                feedItems.get(a).readFlag = "1";
                feedItems.get(a).selected = false;
            }
            SmsRepository.getInstance(screen).startCategoryRead(screen.categoryId);
            screen.actionModeActive = false;
        } else {
            for (int i = 0; i < feedItems.size(); i++) {
                if (feedItems.get(i).selected) {
                    feedItems.get(i).readFlag = "1";
                    feedItems.get(i).selected = false;
                    // Otherwise the address of each selected row is marked read on its own.
                    SmsRepository.getInstance(screen).setReadForAddress(feedItems.get(i).address, true);
                }
            }
        }
        // Many rows may change, so the whole list is rebound before the action mode ends.
        screen.adapter.setItems(feedItems);
        screen.adapter.notifyDataSetChanged();
        this.actionMode.finish();
    }
}
