/*
 * Confirm handler for emptying the trash: it clears the adapter's list in place, redraws, starts
 * the repository cleanup of deleted messages and shows the empty state.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;

import java.util.ArrayList;

class TrashClearConfirmListener implements DialogInterface.OnClickListener {
    final Trash trash;

    TrashClearConfirmListener(Trash trash) {
        this.trash = trash;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no adapter yet, as when the first page came back empty, the click does nothing.
        if (trash.adapter != null) {
            ArrayList<MessageRecord> values = trash.adapter.getItems();
            values.clear();
            trash.adapter.setItems(values);
            trash.adapter.notifyDataSetChanged();
            SmsRepository.getInstance(trash).startDeletedSmsCleanup();
            trash.updateEmptyState();
        }
    }
}
