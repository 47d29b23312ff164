/*
 * Holder for MainFeedAdapter's message rows. It looks up the recipient, count and message texts,
 * the oval image with its background and the clickable area once, at construction, and keeps its
 * adapter.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydano.R;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    public TextView recipientText;
    public TextView countText;
    public ImageView ovalImage;
    public TextView messageText;
    public LinearLayout clickArea;
    public LinearLayout ovalBackground;
    final MainFeedAdapter adapter;

    public MessageViewHolder(MainFeedAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.recipientText = view.findViewById(R.id.txt_msgTO);
        this.ovalImage = view.findViewById(R.id.img_insideoval);
        this.messageText = view.findViewById(R.id.txt_messageContent);
        this.clickArea = view.findViewById(R.id.fullclick);
        this.ovalBackground = view.findViewById(R.id.bg_insideoval);
        // Unlike ExpandedViewHolder, this holder has a count view but no time, undo, small badge
        // or profile views.
        this.countText = view.findViewById(R.id.numcount);
    }
}
