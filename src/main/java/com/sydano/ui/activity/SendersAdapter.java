/*
 * Lists blocked senders by display name from its own items list, not from ArrayAdapter's internal
 * one; getCount, getItem and getView all read items. Rows are recycled through SenderViewHolder
 * tags.
 */
package com.sydano.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sydano.R;
import com.sydano.model.Record;

import java.util.ArrayList;

public class SendersAdapter extends ArrayAdapter {

    /**
     * items is the list the caller passes in, not a copy. LoadBlockedSendersTask passes
     * blockedSenders, so removals from that list show after notifyDataSetChanged.
     */
    public ArrayList items;
    private Context context;
    final ActivitySenders senders;

    public SendersAdapter(ActivitySenders sendersActivity,Context context, int textViewResourceId, ArrayList items) {

        // The base adapter's own list stays empty, and getView never uses the resource id because
        // it inflates its own layout.
        super(context, textViewResourceId);
        senders = sendersActivity;
        this.items = items;
        this.context = context;
    }

    public Record getSender(int position) {
        return (Record) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSender(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SenderViewHolder holder;
        Record sender = (Record) items.get(position);
        View itemView = convertView;

        // A new row inflates the layout and caches its name view; a recycled row reuses the holder
        // from its tag.
        if (itemView == null) {
            holder = new SenderViewHolder(this);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.senders_list_item, null);
            holder.nameView = itemView.findViewById(R.id.tv_senders);
            itemView.setTag(holder);
        } else {
            holder = (SenderViewHolder) itemView.getTag();
        }

        holder.nameView.setText(sender.displayName);
        return itemView;
    }
}
