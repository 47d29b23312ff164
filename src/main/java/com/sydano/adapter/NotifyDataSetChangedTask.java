/*
 * Runnable that fully refreshes the given adapter; removeItem posts it with a 700 ms delay.
 */
package com.sydano.adapter;

class NotifyDataSetChangedTask implements Runnable {
    final MainFeedAdapter adapter;

    NotifyDataSetChangedTask(MainFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
