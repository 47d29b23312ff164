package com.sydano.adapter;

/**
 * Runs a full notifyDataSetChanged, for use with Handler.postDelayed.
 */
class NotifyDataSetChangedTask implements Runnable {
    final MainFeedAdapter adapter;

    NotifyDataSetChangedTask(MainFeedAdapter mainfeedadapter) {
        this.adapter = mainfeedadapter;
    }

    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
