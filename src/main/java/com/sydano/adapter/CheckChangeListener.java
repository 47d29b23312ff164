package com.sydano.adapter;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final int position;
    final AttendAdapter adap;

    /**
     * position is fixed at creation, so a listener left on a recycled row still writes to its old
     * index.
     */
    CheckChangeListener(AttendAdapter adap, int position) {
        this.adap = adap;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if (compoundButton.isChecked()) {
            adap.items.get(position).selected = true;
        } else {
            adap.items.get(position).selected = false;
        }
        // Every check toggle redraws the whole list.
        adap.notifyDataSetChanged();

    }
}
