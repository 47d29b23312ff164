package com.sydano.adapter;

import android.support.v7.widget.gb;
import android.view.View;
import android.widget.TextView;

import com.sydano.R;

class DateHolder extends gb {
    TextView dateText;
    final AttendAdapter owner;

    /**
     * Holds only the date text for header rows.
     */
    DateHolder(AttendAdapter adap,View view) {
        super(view);
        this.owner = adap;
        dateText = (TextView) view.findViewById(R.id.date_text);
    }
}
