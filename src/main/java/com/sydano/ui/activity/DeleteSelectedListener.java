package com.sydano.ui.activity;

import android.content.DialogInterface;
import androidx.appcompat.view.ActionMode;
import android.widget.Toast;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;

import java.util.ArrayList;

/**
 * Confirm handler for deleting the selected senders from the current category; always finishes the
 * action mode afterwards.
 */
class DeleteSelectedListener implements DialogInterface.OnClickListener {
    final MainFeedScreen screen;
    final ActionMode actionMode;

    DeleteSelectedListener(MainFeedScreen screen, ActionMode actionMode) {
        this.screen = screen;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<MessageRecord> feedItems = screen.adapter.getItems();
        try {
            Toast.makeText(screen, "Deleted senders can be found in trash", Toast.LENGTH_LONG).show();
            if (screen.actionModeActive) {
                // Select-all: startCategoryDelete moves every sender of the category to the trash
                // at once, so the adapter's list is emptied instead of deleting rows one by one.
                feedItems.clear();
                screen.adapter.setItems(feedItems);
                screen.adapter.notifyDataSetChanged();
                SmsRepository.getInstance(screen).startCategoryDelete(screen.categoryId);
                screen.actionModeActive = false;
            } else {
                for (int i = 0; i < screen.items.size(); i++) {
                    if (screen.items.get(i).selected) {
                        // Only entries flagged selected are acted on here; the flag marks the
                        // selection in this screen.
                        SmsRepository.getInstance(screen).deleteAddress(screen.items.get(i).address, screen.categoryId);
                        if (screen.selectionCount == 1) {
                            screen.scheduleItemRefresh(i);
                        } else {
                            screen.items.remove(i);
                            screen.adapter.notifyItemRemoved(i);
                            // Step back after removal so the element shifted into index i is not
                            // skipped.
                            i--;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Runs even when the try block threw, so the action mode never stays open.
        this.actionMode.finish();
    }
}
