package com.sydano.adapter;

/**
 * Posted to read the date row's size after layout; the values are read but not kept.
 */
class RowMeasureTask implements Runnable {
    final MainFeedAdapter holder;

    RowMeasureTask(MainFeedAdapter holder) {
        this.holder = holder;
    }

    public void run() {
        this.holder.dateViewHolder.itemView.getWidth();
        this.holder.dateViewHolder.itemView.getHeight();
    }
}
