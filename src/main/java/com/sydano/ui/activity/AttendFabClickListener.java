/*
 * Handles the attend screen's floating button by opening the mark-attended dialog, then logs the
 * tap.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.MyApplication;
import com.sydano.ui.dialogs.DialogManager;

class AttendFabClickListener implements View.OnClickListener
{
    final AttendToMainScreen screen;
    AttendFabClickListener(AttendToMainScreen screen) {
        this.screen = screen;
    }
    @Override
    public void onClick(final View view) {
        // The dialog receives the static AttendToMainScreen.instance rather than this listener's
        // screen field; tracking errors are swallowed so they cannot undo the dialog.
        new DialogManager(this.screen).showMarkAttendedDialog(AttendToMainScreen.instance);
        try {
            MyApplication.getInstance().trackEvent("Tap", "Attend to Main Screen", "Tapped on floatingActionButton");
        }
        catch (Exception ex) {}
    }
}
