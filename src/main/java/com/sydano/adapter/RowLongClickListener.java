/*
 * Long-click listener that passes the view and its captured row position to toggleSelection. It
 * returns true, so no ordinary click follows the long press.
 */
package com.sydano.adapter;

import android.view.View;

class RowLongClickListener implements View.OnLongClickListener {

    final MainFeedAdapter adapter;
    final int position;

    RowLongClickListener(MainFeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public boolean onLongClick(View view) {
        this.adapter.toggleSelection(view, this.position);
        return true;
    }
}
