/*
 * Asks the SplashActivity instance to request the app's permissions, then closes the manager's
 * dialog, so the request is made before the dialog goes away.
 */
package com.sydano.ui.dialogs;

import android.view.View;

import com.sydano.ui.activity.SplashActivity;

class PermissionsClickListener implements View.OnClickListener {
    final DialogManager dialogManager;

    PermissionsClickListener(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void onClick(View v) {
        SplashActivity.getInstance().requestAppPermissions();
        dialogManager.dismissDialog();
    }
}
