/*
 * Clears the manager's confirmed flag and closes its dialog, without calling the verify callback
 * that the proceed button calls.
 */
package com.sydano.ui.dialogs;

import android.view.View;

class EditNumberClickListener implements View.OnClickListener {
    final DialogManager dialogManager;

    EditNumberClickListener(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void onClick(View v) {
        dialogManager.confirmed = false;
        dialogManager.dismissDialog();
    }
}
