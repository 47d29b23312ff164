package com.sydano.adapter;

import android.view.View;

/**
 * Forwards a tap on a trash row to TrashAdapter.handleClick, using the row position captured when
 * the row was bound.
 */
class RowClickListener2
implements View.OnClickListener {
    final int position;
    final TrashAdapter adapter;

    RowClickListener2(TrashAdapter trashAdapter, int position) {
        this.adapter = trashAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        this.adapter.handleClick(view, this.position);
    }
}
