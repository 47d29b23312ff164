package com.sydano.ui.activity;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

/**
 * Puts the confirm handler on OK once the dialog is showing, because the button does not exist
 * before then.
 */
class SendToDialogShowListener implements android.content.DialogInterface.OnShowListener {

    final SendClickListener sendListener;
    final AlertDialog numDialog2;
    final EditText numInput;
    final String msg_from;

    SendToDialogShowListener(SendClickListener listener, AlertDialog alertdialog, EditText numberinput, String message) {
        sendListener = listener;
        numDialog2 = alertdialog;
        numInput = numberinput;
        msg_from = message;
    }

    public void onShow(DialogInterface dialog) {

        // Overriding the button's own click listener stops AlertDialog from closing the dialog on
        // its own.
        Button b = numDialog2.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new SendToConfirmListener(this));
    }
}
