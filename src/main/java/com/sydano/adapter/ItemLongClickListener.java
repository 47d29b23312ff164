/*
 * On a long press, calls the adapter's toggleSelection with the captured position, as a tap does.
 * It returns true so the press counts as handled.
 */
package com.sydano.adapter;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final MessageListAdapter adapter;
    final int position;

    ItemLongClickListener(MessageListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
            this.adapter.toggleSelection(v, position);
            return true;
    }
}
