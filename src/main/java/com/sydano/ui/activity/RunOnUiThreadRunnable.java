/*
 * May run on any thread; it hands RefreshScreenRunnable to the screen's UI thread.
 */
package com.sydano.ui.activity;

class RunOnUiThreadRunnable implements Runnable {
    final MainFeedScreen screen;

    RunOnUiThreadRunnable(MainFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.runOnUiThread(new RefreshScreenRunnable(this));
    }
}
