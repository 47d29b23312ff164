/*
 * Click handler that passes an item's archived flag and its position to the adapter's setExpanded.
 */
package com.sydano.adapter;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final int position;
    final AttendAdapter adapter;

    ToggleClickListener(AttendAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The archived field serves as the current expanded state.
        boolean isExpanded = adapter.items.get(position).archived;
        adapter.setExpanded(isExpanded, position);
    }
}
