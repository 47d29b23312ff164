/*
 * Handles the sender feed's send button. It ends any selection mode, asks to become the default
 * SMS app when it is not, and then checks the typed text and the address. With no recipient it
 * opens a number dialog whose OK button is wired through SendToDialogShowListener; otherwise it
 * sends directly.
 */
package com.sydano.ui.activity;

import android.os.Build;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.utility.AppUtils;

class SendClickListener implements android.view.View.OnClickListener {

    final ActivitySenderFeeds activity;

    SendClickListener(ActivitySenderFeeds activity) {
        this.activity = activity;
    }

    public void onClick(View view) {

        try {
            if (activity.actionMode != null)
                activity.actionMode.finish();
        } catch (Exception ex) {
        }

        try {
            // From KitKat on, only the default SMS app may write to the SMS provider. So the tap
            // ends here after the request, and it is not tracked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !AppUtils.isDefaultSmsApp(activity.getApplicationContext())) {
                activity.requestDefaultSmsApp();
                return;
            }
        } catch (Exception ex) {
        }

        String message = activity.messageInput.getText().toString();

        if (AppUtils.isBlank(message)) { //if message is blank
            Toast.makeText(activity.context, "Please enter something", Toast.LENGTH_SHORT).show();
        } else if (activity.address == null) {
            Toast.makeText(activity.context, "Something wrong with recipient", Toast.LENGTH_SHORT).show();
        } else if (AppUtils.isBlank(activity.recipient)) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View numberInputView = inflater.inflate(R.layout.p2asendto, null);
            AlertDialog.Builder sendTo = new AlertDialog.Builder(activity);
            sendTo.setView(numberInputView);
            final EditText numberInput = numberInputView.findViewById(R.id.input_number);
            // OK gets a null listener here. Its real listener is attached when the dialog shows,
            // so an empty number can keep the dialog open.
            sendTo.setCancelable(true).setTitle("Send To?")
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, null);

            final AlertDialog numberDialog = sendTo.create();

            numberDialog.setOnShowListener(new SendToDialogShowListener(this, numberDialog, numberInput, message));
            numberDialog.show();
        } else {
            activity.sendMessage(message);

        }

        // Every path that reaches this point is tracked, including the toasts for a blank message
        // or a missing address.
        try {
            MyApplication.getInstance().trackEvent("Tap", "Message Detail screen", "Tapped on message send");
        } catch (Exception ex) {
        }
    }
}
