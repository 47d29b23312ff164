package com.sydano.ui.dialogs;

import android.view.View;

import com.sydano.ui.activity.AttendToMainScreen;

/**
 * Marks every entry of the attend-to list as attended, then closes the dialog.
 */
class MarkAttendedClickListener implements View.OnClickListener {
    final DialogManager dialogManager;
    final AttendToMainScreen screen;

    MarkAttendedClickListener(DialogManager dialogManager, AttendToMainScreen screen) {
        this.dialogManager = dialogManager;
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first; marking then runs on the screen.
        dialogManager.dismissDialog();
        screen.markAllAttended();
    }
}
