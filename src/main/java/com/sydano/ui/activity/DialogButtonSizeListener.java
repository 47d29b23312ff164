/*
 * Sets both buttons of an alert dialog to text size 14 once it is shown.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

class DialogButtonSizeListener implements DialogInterface.OnShowListener {
    final ActivitySenderFeeds feeds;
    final AlertDialog dialog;

    DialogButtonSizeListener(ActivitySenderFeeds feeds, AlertDialog dialog) {
        this.feeds = feeds;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The dialog's buttons are only available after it is shown, so the sizes are set here in
        // onShow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(14);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(14);
    }
}
