/*
 * Row holder for SenderFeedAdapter. It finds the block button by id once when created, so the
 * adapter can wire it during binding.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.sydano.R;

public class BlockViewHolder
extends RecyclerView.ViewHolder {
    /**
     * Package-private, so only classes in this package, such as the adapter, set its click
     * handling.
     */
    Button blockButton;
    final SenderFeedAdapter adapter;

    public BlockViewHolder(SenderFeedAdapter senderFeedAdapter, View view) {
        super(view);
        this.adapter = senderFeedAdapter;
        this.blockButton = view.findViewById(R.id.block_btn);
    }
}
