/*
 * Marks every loaded trash item selected and puts the total count of deleted addresses in the
 * action mode title, with the count query running off the UI thread. It also sets trash.selectAll,
 * which TrashDeleteConfirmListener checks to clear everything.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;

import java.util.ArrayList;

class SelectAllTask extends AsyncTask<androidx.appcompat.view.ActionMode, Void, androidx.appcompat.view.ActionMode> {
    final Trash trash;

    /**
     * Stays 1 if the count query throws.
     */
    int selectedCount = 1;
    ArrayList<MessageRecord> selectedItems;

    SelectAllTask(Trash trash) {
        super();
        this.trash = trash;
    }

    @Override
    protected androidx.appcompat.view.ActionMode doInBackground(androidx.appcompat.view.ActionMode... mode) {
        try {
            selectedItems = trash.adapter.getItems();
            selectedCount = SmsRepository.getInstance(trash).countDeletedAddresses();
            trash.selectAll = true;
        } catch (Exception ignored) {
        }
        // The action mode is passed through unchanged to onPostExecute.
        return mode[0];
    }

    @Override
    protected void onPostExecute(androidx.appcompat.view.ActionMode mode) {
        // The rows are marked here, on the UI thread that draws them.
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedItems.get(i).selected = true;
        }
        // The title shows the database count, which can exceed the loaded rows, e.g. 60 addresses
        // while 35 rows are on screen.
        mode.setTitle("" + selectedCount);
        trash.adapter.setItems(selectedItems);
        trash.adapter.notifyDataSetChanged();
    }
}
