/*
 * Row holder for SenderFeedAdapter. It finds the date tag text view by id once, so each bind only
 * sets its text.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sydano.R;

public class DateTagViewHolder
extends RecyclerView.ViewHolder {
    /**
     * Package-private and filled once in the constructor. Binding sets the text shown for this
     * row.
     */
    TextView dateTag;
    final SenderFeedAdapter adapter;

    public DateTagViewHolder(SenderFeedAdapter senderFeedAdapter, View view) {
        super(view);
        this.adapter = senderFeedAdapter;
        this.dateTag = view.findViewById(R.id.datetag);
    }
}
