/*
 * Shows the attend tip dialog over the attend main screen; because it builds a dialog, it must run
 * on the main thread.
 */
package com.sydano.ui.activity;

import com.sydano.ui.dialogs.DialogManager;

class AttendMainRefreshRunnable implements Runnable
{
    final AttendToMainScreen screen;

    AttendMainRefreshRunnable(AttendToMainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        new DialogManager(this.screen).showAttendTipDialog();
    }
}
