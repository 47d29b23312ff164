/*
 * Click listener whose action depends on the adapter's inActionMode flag at click time. Outside
 * action mode a tap toggles the captured row's selection; inside it, the tap goes to onRowClick.
 */
package com.sydano.adapter;

import android.view.View;

class SelectionClickListener implements View.OnClickListener {

    final MainFeedAdapter adapter;
    final int position;

    SelectionClickListener(MainFeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        if (!this.adapter.inActionMode) {
            this.adapter.toggleSelection(view, this.position);
        } else {
            this.adapter.onRowClick(view, this.position);
        }
    }
}
