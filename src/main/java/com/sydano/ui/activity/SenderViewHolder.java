/*
 * Caches a sender row's name view; SendersAdapter stores it as the row's tag so recycled rows skip
 * the view lookup.
 */
package com.sydano.ui.activity;

import android.widget.TextView;

class SenderViewHolder {

    public TextView nameView;
    final SendersAdapter adapter;

    SenderViewHolder(SendersAdapter sendersAdapter) {

        adapter = sendersAdapter;
    }
}
