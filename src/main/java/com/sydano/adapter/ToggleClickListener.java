package com.sydano.adapter;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final int position;
    final AttendAdapter adap;

    ToggleClickListener(AttendAdapter adap, int position) {
        this.adap = adap;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The item's archived flag is passed straight through as the expanded state.
        boolean isExpanded = adap.items.get(position).archived;
        adap.setExpanded(isExpanded, position);
    }
}
