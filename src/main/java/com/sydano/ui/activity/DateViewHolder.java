/*
 * Holds the header-row views for ContactsAdapter rows of view type 1. When binding, the adapter
 * sets dateText to the row's headerLabel and hides rowImage.
 */
package com.sydano.ui.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydano.R;

class DateViewHolder extends RecyclerView.ViewHolder
{
  TextView dateText;
  RelativeLayout rowImage;
  final ContactsAdapter adapter;
  DateViewHolder(ContactsAdapter adapter,View v)
  {
    super(v);
    this.adapter=adapter;
    dateText = v.findViewById(R.id.date_text);
    rowImage = v.findViewById(R.id.row_img);
  }
}
