/*
 * Runs 300 ms after each swipe. When two or more restores are queued, it restores the oldest one,
 * and if the two oldest share a row id it also clears the whole queue.
 */
package com.sydano.adapter;

import com.sydano.model.NamedCount;

class RemoveAfterSwipeRunnable
implements Runnable {
    final SwipeToUntrashCallback callback;

    RemoveAfterSwipeRunnable(SwipeToUntrashCallback swipeToUntrashCallback) {
        this.callback = swipeToUntrashCallback;
    }

    public void run() {
        if (this.callback.adapter.undoList.size() > 1) {
            // Equal ids mean the same row was queued twice, so after one restore nothing else
            // stays pending.
            if (((NamedCount)this.callback.adapter.undoList.get(0)).rowId.equals(((NamedCount)this.callback.adapter.undoList.get(1)).rowId)) {
                this.callback.adapter.removeItem(((NamedCount)this.callback.adapter.undoList.get(0)).position);
                this.callback.adapter.undoList.clear();
                return;
            }
            this.callback.adapter.removeItem(((NamedCount)this.callback.adapter.undoList.get(0)).position);
        }
    }
}
