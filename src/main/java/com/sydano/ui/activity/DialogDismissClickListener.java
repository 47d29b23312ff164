/*
 * Closes a splash-screen dialog, then calls onDialogDismissed on the splash activity, so that
 * callback runs after the dialog is gone.
 */
package com.sydano.ui.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final SplashActivity splashActivity;
    final Dialog dialog;

    DialogDismissClickListener(SplashActivity splashActivity, Dialog dialog) {
        this.splashActivity = splashActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        splashActivity.onDialogDismissed();
    }
}
