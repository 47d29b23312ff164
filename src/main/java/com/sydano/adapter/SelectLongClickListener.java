package com.sydano.adapter;

import android.view.View;

/**
 * Forwards a long press to TrashAdapter.toggleSelection. It returns true to consume the event, so
 * the row's click listener does not also fire.
 */
class SelectLongClickListener
implements View.OnLongClickListener {
    final int position;
    final TrashAdapter adapter;

    SelectLongClickListener(TrashAdapter trashAdapter, int position) {
        this.adapter = trashAdapter;
        this.position = position;
    }

    public boolean onLongClick(View view) {
        this.adapter.toggleSelection(view, this.position);
        return true;
    }
}
