/*
 * Holder shared by the label list's type 4 and type 6 rows, which LabelListAdapter binds as the
 * add-category entry and the Inbox entry. It looks up its icon, name, count and container views
 * once, at construction.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydano.R;

public class AddLabelViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconImage;
    public TextView nameText;
    TextView countText;
    public LinearLayout bookContainer;
    final LabelListAdapter adapter;

    public AddLabelViewHolder(LabelListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.iconImage = view.findViewById(R.id.icon_smstype);
        this.countText = view.findViewById(R.id.numcount121);
        this.bookContainer = view.findViewById(R.id.fullbook);
        this.nameText = view.findViewById(R.id.tv_smstypename);

    }
}
