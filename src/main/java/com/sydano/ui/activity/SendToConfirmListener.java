/*
 * Copies the typed number into the activity's recipient. When it is non-empty, it sends the held
 * message and closes the dialog; otherwise it shows a toast and leaves the dialog open.
 */
package com.sydano.ui.activity;

import android.view.View;
import android.widget.Toast;

class SendToConfirmListener implements android.view.View.OnClickListener {

    final SendToDialogShowListener showListener;

    SendToConfirmListener(SendToDialogShowListener dialogShowListener) {

        showListener = dialogShowListener;
    }

    public void onClick(View view) {

        // The recipient is stored before the check, so an empty entry still replaces the old
        // value.
        showListener.sendListener.activity.recipient = showListener.numInput.getText().toString();

        if (!showListener.sendListener.activity.recipient.isEmpty()) {
            showListener.sendListener.activity.sendMessage(showListener.messageText);
            showListener.numberDialog.dismiss();
        } else {
            Toast.makeText(showListener.sendListener.activity.context, "Something wrong with recipient", Toast.LENGTH_LONG).show();
        }
    }
}
