/*
 * Shows log entries in a RecyclerView, one log_item row per entry with its address, body and time.
 */
package com.sydano.ui.activity;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydano.R;
import com.sydano.model.MessageItem;

import java.util.ArrayList;

public class LogsAdapter extends RecyclerView.Adapter
{
    final ActivityLogs activity;
    private Context context;
    /**
     * A raw list: every element is cast to MessageItem when bound, so it must hold only
     * MessageItem objects.
     */
    public ArrayList items;

    public LogsAdapter(ActivityLogs activity, Context context, int resource, ArrayList items)
    {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only ever creates MessageViewHolder.
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        viewHolder.toView.setText(((MessageItem) items.get(position)).address);
        viewHolder.contentView.setText(((MessageItem) items.get(position)).body);
        viewHolder.timeView.setText(((MessageItem) items.get(position)).time);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is ignored, so every row inflates the same layout; the RecyclerView attaches
        // the view later rather than here.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.log_item, parent, false);
        return new MessageViewHolder(this, v);
    }
}
