/*
 * Runnable that reads the width and height of the adapter's date holder view and discards both
 * values.
 */
package com.sydano.adapter;

class RowMeasureTask implements Runnable {
    final MainFeedAdapter adapter;

    RowMeasureTask(MainFeedAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        this.adapter.dateViewHolder.itemView.getWidth();
        this.adapter.dateViewHolder.itemView.getHeight();
    }
}
