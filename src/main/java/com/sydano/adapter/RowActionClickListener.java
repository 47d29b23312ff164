/*
 * Click listener that forwards the tapped view, plus the row position captured at creation, to the
 * adapter's onRowClick.
 */
package com.sydano.adapter;

import android.view.View;

class RowActionClickListener implements View.OnClickListener {

    final MainFeedAdapter adapter;
    final int position;

    RowActionClickListener(MainFeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        this.adapter.onRowClick(view, this.position);
    }
}
