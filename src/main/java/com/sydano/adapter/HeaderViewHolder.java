/*
 * Holder for the label list's type 1 rows, the category entries that LabelListAdapter fills from
 * ThreadInfo items.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydano.R;

class HeaderViewHolder extends RecyclerView.ViewHolder {
    LinearLayout fullLayout;
    public ImageView iconImage;
    public TextView nameText;
    public TextView countText;
    final LabelListAdapter adapter;

    public HeaderViewHolder(LabelListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // A view whose type differs from its field makes the cast throw. The remaining fields then
        // stay null, and LabelListAdapter's bind fails inside its own try, leaving the row
        // unbound.
        try {
            this.fullLayout = view.findViewById(R.id.full123);
            this.iconImage = view.findViewById(R.id.icon_smstype);
            this.nameText = view.findViewById(R.id.tv_smstypename);
            this.countText = view.findViewById(R.id.numcount);
        } catch (Exception e) {

        }
    }
}
