/*
 * Carries the send listener, the number dialog, its input field and the message text through to
 * the confirm listener.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

class SendToDialogShowListener implements android.content.DialogInterface.OnShowListener {

    final SendClickListener sendListener;
    final AlertDialog numberDialog;
    final EditText numInput;
    final String messageText;

    SendToDialogShowListener(SendClickListener listener, AlertDialog dialog, EditText numberInput, String message) {
        sendListener = listener;
        numberDialog = dialog;
        numInput = numberInput;
        messageText = message;
    }

    public void onShow(DialogInterface dialog) {

        // getButton returns the button only once the dialog is showing. Replacing its click
        // listener here stops the default dismiss on OK, so the confirm listener decides when to
        // close.
        Button okButton = numberDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new SendToConfirmListener(this));
    }
}
