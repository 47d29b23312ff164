package com.sydano.adapter;

import android.view.View;

/**
 * Hides the undo overlay after the slide-in has had time to play.
 */
class HideUndoRunnable
implements Runnable {
    final MessageHolder holder;
    final TrashAdapter adapter;

    HideUndoRunnable(TrashAdapter trashAdapter, MessageHolder messageHolder) {
        this.adapter = trashAdapter;
        this.holder = messageHolder;
    }

    public void run() {
        this.holder.undoLayout.setVisibility(View.GONE);
    }
}
