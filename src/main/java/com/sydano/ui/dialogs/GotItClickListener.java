/*
 * Closes whichever dialog the manager currently holds; it serves the got-it and cancel buttons.
 */
package com.sydano.ui.dialogs;

import android.view.View;

class GotItClickListener implements View.OnClickListener {
    final DialogManager dialogManager;

    GotItClickListener(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void onClick(View v) {
        dialogManager.dismissDialog();
    }
}
