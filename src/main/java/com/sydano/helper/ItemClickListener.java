/*
 * Callbacks for a tap or a long press on a list item.
 */
package com.sydano.helper;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(View v, int position);
    public void onItemLongClick(View v, int position);
}
