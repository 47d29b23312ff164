/*
 * Row holder for SenderFeedAdapter. It finds the unpromo button by id once when created, so the
 * adapter can attach click handling while binding the row.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.sydano.R;

public class UnpromoViewHolder
extends RecyclerView.ViewHolder {
    Button unpromoButton;
    final SenderFeedAdapter adapter;

    public UnpromoViewHolder(SenderFeedAdapter senderFeedAdapter, View view) {
        super(view);
        this.adapter = senderFeedAdapter;
        this.unpromoButton = view.findViewById(R.id.unpromo_btn);
    }
}
