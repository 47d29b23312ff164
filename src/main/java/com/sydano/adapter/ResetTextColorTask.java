package com.sydano.adapter;

import android.graphics.Color;

/**
 * Runs 150 ms after the undo fade starts and sets the text back to white.
 */
class ResetTextColorTask
implements Runnable {
    final MessageHolder holder;
    final TrashAdapter adapter;

    ResetTextColorTask(TrashAdapter trashAdapter, MessageHolder messageHolder) {
        this.adapter = trashAdapter;
        this.holder = messageHolder;
    }

    public void run() {
        this.holder.undoButton.setTextColor(Color.WHITE);
        this.holder.undoText.setTextColor(Color.WHITE);
    }
}
