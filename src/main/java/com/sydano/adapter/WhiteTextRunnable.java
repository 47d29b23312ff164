/*
 * Posted runnable that sets the undo button and undo label of an ExpandedViewHolder back to white
 * text.
 */
package com.sydano.adapter;

import android.graphics.Color;

class WhiteTextRunnable  implements Runnable {
    final MainFeedAdapter adapter;
    final ExpandedViewHolder holder;
    WhiteTextRunnable(MainFeedAdapter adapter, ExpandedViewHolder holder) {this.adapter = adapter;this.holder = holder;}

    @Override
    public void run() {
        holder.undoButton.setTextColor(Color.WHITE);
        holder.undoText.setTextColor(Color.WHITE);
    }
}
