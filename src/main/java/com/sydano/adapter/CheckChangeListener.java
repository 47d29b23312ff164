/*
 * Keeps one AttendAdapter item's selected flag in step with its checkbox, then asks the adapter to
 * rebind its rows.
 */
package com.sydano.adapter;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final int position;
    final AttendAdapter adapter;

    CheckChangeListener(AttendAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (compoundButton.isChecked()) {
            adapter.items.get(position).selected = true;
        } else {
            adapter.items.get(position).selected = false;
        }
        // The whole list is rebound, not just this row.
        adapter.notifyDataSetChanged();

    }
}
