/*
 * Long-press handler with the same body as RowLongClickListener: it toggles selection of its
 * captured position, then returns true so the press is consumed.
 */
package com.sydano.adapter;

import android.view.View;

class RowLongPressListener implements View.OnLongClickListener {

    final MainFeedAdapter adapter;
    final int position;

    RowLongPressListener(MainFeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public boolean onLongClick(View view) {
        this.adapter.toggleSelection(view, this.position);
        return true;
    }
}
