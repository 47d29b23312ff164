/*
 * Refreshes the feed adapter around a given position. When the row before it has a date header,
 * that row is re-notified, and then the whole list is rebound.
 */
package com.sydano.ui.activity;

import com.sydano.utility.AppUtils;

class RefreshItemRunnable implements Runnable {
    final MainFeedScreen screen;
    final int position;

    RefreshItemRunnable(MainFeedScreen screen, int position) {
        this.screen = screen;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            // A position of -1, or one past the end, skips the targeted notices.
            if (this.position != -1 && this.position < screen.items.size()) {
                if (!AppUtils.isBlank(screen.items.get(this.position - 1).dateHeader)) {
                    if ((this.position - 1) != -1 && (this.position - 1) < screen.items.size()) {
                        screen.adapter.notifyItemRemoved(this.position - 1);
                        screen.adapter.notifyItemChanged(this.position - 1);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Runs even when a step above threw, so the list is always rebound.
        screen.adapter.notifyDataSetChanged();
    }
}
