package com.sydano.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This class represent view holder class for corresponding adapter.
 * It holds reference to the view's.
 */
class CategoryHolder {
    LinearLayout container;
    TextView title;
    ImageView icon;
    View divider;
    final CategoryAdapter owner;

    /**
     * A plain holder: getView fills in the view fields after inflating.
     */
    CategoryHolder(CategoryAdapter adapter) {
        this.owner = adapter;
    }
}
