package com.sydano.ui.dialogs;

import android.content.DialogInterface;

import com.sydano.prefs.AppPreferences;
import com.sydano.ui.fragments.SlidingDrawerFragment;

/**
 * A share prompt dismissed from the feed stops the prompt counting and leaves the share badge
 * in the drawer; dismissed from the drawer it changes nothing but the dialog.
 */
class ShareCancelListener implements DialogInterface.OnCancelListener {
    final DialogManager dialogManager;
    final String from;

    ShareCancelListener(DialogManager dialogManager, String from) {
        this.dialogManager = dialogManager;
        this.from = from;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A null origin is treated as a dismissal from the feed.
        if (from == null || !from.equals("fromDrawer")) {
            // Every dismissal from the feed sets the counter to 21.
            AppPreferences.getInstance(dialogManager.context).setShareCounter(21);
            SlidingDrawerFragment.getInstance().updateShareCount(from);
        }
        // The dialog is closed for either origin.
        dialogManager.dismissDialog();
    }
}
