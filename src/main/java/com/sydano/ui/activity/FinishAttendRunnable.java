/*
 * Shows the attend tip dialog over the finish screen; because it builds a dialog, it must run on
 * the main thread.
 */
package com.sydano.ui.activity;

import com.sydano.ui.dialogs.DialogManager;

class FinishAttendRunnable implements Runnable
{
    final AttendToFinish finishScreen;

    FinishAttendRunnable(AttendToFinish finishScreen) {
        this.finishScreen = finishScreen;
    }

    @Override
    public void run() {
        new DialogManager(this.finishScreen).showAttendTipDialog();
    }
}
