/*
 * Runs when the user confirms deletion in the trash action mode, updating the adapter's list, the
 * repository and the empty state, then ending the action mode.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;

import java.util.ArrayList;

/**
 * Deletes the trash items marked selected, or all of them when select-all is on.
 */
class TrashDeleteConfirmListener implements DialogInterface.OnClickListener {
    final Trash trash;
    final androidx.appcompat.view.ActionMode actionMode;

    TrashDeleteConfirmListener(Trash trash, androidx.appcompat.view.ActionMode actionMode) {
        this.trash = trash;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<MessageRecord> values = trash.adapter.getItems();
        String address = "";
        // selectAll is set by SelectAllTask; one cleanup call removes everything, and the flag is
        // then reset for the next selection.
        if (trash.selectAll) {
            values.clear();
            trash.adapter.setItems(values);
            trash.adapter.notifyDataSetChanged();
            SmsRepository.getInstance(trash).startDeletedSmsCleanup();
            trash.selectAll = false;
        } else {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).selected) {
                    // The removal notice uses index i before the list shrinks, so it matches the
                    // row still at that position.
                    trash.adapter.notifyItemRemoved(i);
                    address += values.get(i).senders + ",";
                    SmsRepository.getInstance(trash).startConversationDelete(values.get(i).address);
                    SmsRepository.getInstance(trash).startAddressDelete(values.get(i).senders);
                    // Removing shifts later items down one place; i-- rechecks the item that moved
                    // into i, so selected rows at 2 and 3 are both removed.
                    values.remove(i);
                    i--;
                }
            }
        }
        // In either branch, the empty state appears once no rows remain.
        if (values.size() == 0)
            trash.updateEmptyState();
        // Ending the action mode leaves selection mode after the delete.
        actionMode.finish();
    }
}
