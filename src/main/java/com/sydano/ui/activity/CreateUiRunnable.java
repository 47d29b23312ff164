/*
 * Creates the screen's DialogManager, keeps it in promoDialog and shows the rate dialog through
 * it.
 */
package com.sydano.ui.activity;

import com.sydano.ui.dialogs.DialogManager;

class CreateUiRunnable implements Runnable {
    final MainFeedScreen screen;

    CreateUiRunnable(MainFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.promoDialog = new DialogManager(screen);
        screen.promoDialog.showRateDialog();
    }
}
