/*
 * Runnable that hides a row's undo layout; resetRow posts it 250 ms after starting the row's
 * slide-in animation.
 */
package com.sydano.adapter;

import android.view.View;

class RowHideRunnable implements Runnable {
    final MainFeedAdapter adapter;
    final ExpandedViewHolder holder;

    RowHideRunnable(MainFeedAdapter adapter, ExpandedViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.undoLayout.setVisibility(View.GONE);
    }
}
