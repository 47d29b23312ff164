package com.sydano.adapter;

import com.sydano.model.NamedCount;

/**
 * Runs 3 s after a first swipe. It restores the oldest conversation only if exactly one entry is
 * queued; an empty or longer queue is left untouched.
 */
class UndoTimeoutRunnable
implements Runnable {
    final SwipeToUntrashCallback callback;

    UndoTimeoutRunnable(SwipeToUntrashCallback swipeToUntrashCallback) {
        this.callback = swipeToUntrashCallback;
    }

    public void run() {
        if (this.callback.adapter.undoList.size() == 1) {
            this.callback.adapter.removeItem(((NamedCount)this.callback.adapter.undoList.get(0)).position);
        }
    }
}
