/*
 * Blocks the senders chosen in the feed's action mode once the block dialog is confirmed, updating
 * both the repository and the adapter's list. In select-all mode the whole category is blocked in
 * one call; otherwise the address of each selected row is blocked on its own. The action mode ends
 * in both cases.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;
import androidx.appcompat.view.ActionMode;
import android.util.Log;
import android.widget.Toast;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;

import java.util.ArrayList;

class BlockSelectedListener implements DialogInterface.OnClickListener {
    final MainFeedScreen screen;
    final ActionMode actionMode;

    BlockSelectedListener(MainFeedScreen screen, ActionMode actionMode) {
        this.screen = screen;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<MessageRecord> feedItems = screen.adapter.getItems();
        Log.e("Ubox", "selectedItemBlock size==" + feedItems.size());
        Toast.makeText(screen, "Blocked senders can be found in settings", Toast.LENGTH_LONG).show();
        if (screen.actionModeActive) {
            // Select-all: startCategoryBlock blocks every sender of the category, so the list is
            // emptied.
            feedItems.clear();
            screen.adapter.setItems(feedItems);
            screen.adapter.notifyDataSetChanged();
            SmsRepository.getInstance(screen).startCategoryBlock(screen.categoryId);
            screen.actionModeActive = false;
        } else {
            for (int i = 0; i < feedItems.size(); i++) {
                if (feedItems.get(i).selected) {
                    SmsRepository.getInstance(screen).blockAddress(feedItems.get(i).address);
                    // A lone selection stays in the list and is passed to scheduleItemRefresh
                    // instead of being removed here.
                    if (screen.selectionCount == 1) {
                        screen.scheduleItemRefresh(i);
                    } else {
                        // Removing a row shifts later rows down, so i steps back. With rows 2 and
                        // 3 selected, row 2 goes and i becomes 1, then the loop returns to 2,
                        // which now holds the old row 3.
                        feedItems.remove(i);
                        screen.adapter.notifyItemRemoved(i);
                        i--;
                    }
                }
            }
        }
        // The action mode is finished only after the list has been updated, in both branches.
        this.actionMode.finish();
    }
}
