/*
 * Forwards a tap on a row to the adapter's toggleSelection, using the position captured when the
 * row was bound.
 */
package com.sydano.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    ItemClickListener(MessageListAdapter adapter, int position) {
        this.position = position;
        this.adapter = adapter;
    }

    final MessageListAdapter adapter;
    final int position;

    @Override
    public void onClick(View v) {
            this.adapter.toggleSelection(v, position);
    }
}
