/*
 * Holder for the label list's type 2 rows, the ones created for a categoryId of -1. It keeps the
 * count text and container from the bookmark_item layout; LabelListAdapter's bind sets nothing on
 * it.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydano.R;

public class BookmarkViewHolder extends RecyclerView.ViewHolder {
    TextView countText;
    public LinearLayout bookContainer;
    final LabelListAdapter adapter;

    public BookmarkViewHolder(LabelListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.countText = view.findViewById(R.id.numcount121);
        this.bookContainer = view.findViewById(R.id.fullbook);
    }
}
