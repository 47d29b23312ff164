/*
 * Row holder for SenderFeedAdapter. It finds the move-to action button by id once, so the adapter
 * can attach its click handling when binding.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.sydano.R;

public class MoveToViewHolder
extends RecyclerView.ViewHolder {
    Button actionButton;
    final SenderFeedAdapter adapter;

    public MoveToViewHolder(SenderFeedAdapter senderFeedAdapter, View view) {
        super(view);
        this.adapter = senderFeedAdapter;
        this.actionButton = view.findViewById(R.id.moveto_btn);
    }
}
