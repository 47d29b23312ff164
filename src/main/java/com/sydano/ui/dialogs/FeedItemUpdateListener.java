package com.sydano.ui.dialogs;

/**
 * Marks the rows of one date section read once the read-all dialog is confirmed.
 */
public interface FeedItemUpdateListener {
    /**
     * Receives the id that the read-all dialog was built with.
     */
    void markSameSenderRead(int position);
}
