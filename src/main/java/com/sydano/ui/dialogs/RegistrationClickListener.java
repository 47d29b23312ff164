/*
 * Confirms the registration dialog by notifying the verify callback when one was given and then
 * closing the manager's dialog, so a null callback only closes it.
 */
package com.sydano.ui.dialogs;

import android.view.View;

class RegistrationClickListener implements View.OnClickListener {
    final DialogManager dialogManager;
    final VerifyCallbackListener callback;

    RegistrationClickListener(DialogManager dialogManager, VerifyCallbackListener callback) {
        this.dialogManager = dialogManager;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback != null)
            callback.onConfirmed();
        dialogManager.dismissDialog();
    }
}
