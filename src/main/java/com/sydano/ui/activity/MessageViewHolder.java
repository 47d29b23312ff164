/*
 * Holds the views of one message row for LogsAdapter: the toView, contentView and timeView text
 * views and the rightPart layout. They are looked up once from the inflated row, so binding can
 * set them without searching the view tree again.
 */
package com.sydano.ui.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydano.R;

public class MessageViewHolder extends RecyclerView.ViewHolder
{
    public TextView toView, contentView,timeView;
    public LinearLayout rightPart;
    final LogsAdapter adapter;
    public MessageViewHolder(LogsAdapter adapter,View v)
    {
      super(v);
      this.adapter=adapter;
      toView=v.findViewById(R.id.txt_msgTO);
      contentView=v.findViewById(R.id.txt_messageContent);
      timeView=v.findViewById(R.id.txtview_timefrom);
      rightPart=v.findViewById(R.id.rightpart);
    }

}
