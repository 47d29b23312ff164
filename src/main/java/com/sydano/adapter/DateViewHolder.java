/*
 * Holder for MainFeedAdapter's date rows. It looks up the date text, the row image container and
 * the read and unread images once, at construction, and keeps a reference to its adapter.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydano.R;

class DateViewHolder extends RecyclerView.ViewHolder {
    final MainFeedAdapter adapter;
    TextView dateText;
    ImageView readImage;
    RelativeLayout rowImage;
    ImageView unreadImage;

    DateViewHolder(MainFeedAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.dateText = view.findViewById(R.id.date_text);
        this.rowImage = view.findViewById(R.id.row_img);
        this.unreadImage = view.findViewById(R.id.unread_data);
        this.readImage = view.findViewById(R.id.read_data);
    }
}
