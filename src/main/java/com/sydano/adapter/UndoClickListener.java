/*
 * Handles the undo button. It clears every pending restore, rebinds the oldest entry's row, and
 * sets slideInPending so the row's next bind slides it back in.
 */
package com.sydano.adapter;

import android.view.View;

import com.sydano.model.NamedCount;

class UndoClickListener
implements View.OnClickListener {
    final TrashAdapter adapter;

    UndoClickListener(TrashAdapter trashAdapter) {
        this.adapter = trashAdapter;
    }

    public void onClick(View view) {
        int position = ((NamedCount)this.adapter.undoList.get(0)).position;
        this.adapter.undoList.clear();
        this.adapter.notifyItemChanged(position);
        this.adapter.slideInPending = true;
    }
}
