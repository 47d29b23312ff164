/*
 * View holder for an AttendAdapter date row, looking up its date TextView once when the holder is
 * created.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sydano.R;

class DateHolder extends RecyclerView.ViewHolder {
    TextView dateText;
    final AttendAdapter owner;

    DateHolder(AttendAdapter adapter,View view) {
        super(view);
        this.owner = adapter;
        dateText = view.findViewById(R.id.date_text);
    }
}
