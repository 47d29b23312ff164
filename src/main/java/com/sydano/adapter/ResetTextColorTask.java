package com.sydano.adapter;

/**
 * Runs 150 ms after the undo fade starts and sets the text back to white (-1).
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
        this.holder.undoButton.setTextColor(-1);
        this.holder.undoText.setTextColor(-1);
    }
}
