/*
 * Removes one row from the feed list and its adapter, then schedules a follow-up callback on the
 * given handler.
 */
package com.sydano.ui.activity;

import android.os.Handler;

class RemoveItemDelayedRunnable implements Runnable {
    final MainFeedScreen screen;
    final int position;
    final Handler handler;
    final Runnable callback;

    RemoveItemDelayedRunnable(MainFeedScreen screen, int position, Handler handler, Runnable callback) {
        this.screen = screen;
        this.position = position;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Positions out of range, including -1, remove nothing.
        if (this.position != -1 && this.position < screen.items.size()) {
            screen.items.remove(this.position);
            screen.adapter.notifyItemRemoved(this.position);
        }
        // The callback is posted 700 ms later in every case, even when nothing was removed.
        this.handler.postDelayed(this.callback, 700);
    }
}
