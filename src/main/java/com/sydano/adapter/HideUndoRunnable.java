package com.sydano.adapter;

/**
 * Hides the undo overlay after the slide-in has had time to play; 8 is View.GONE.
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
        this.holder.undoLayout.setVisibility(8);
    }
}
