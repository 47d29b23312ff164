/*
 * Opens the system Settings screen, then closes the manager's dialog. NEW_TASK is added because
 * the manager's context need not be an Activity, and launching from a non-Activity context needs
 * that flag.
 */
package com.sydano.ui.dialogs;

import android.content.Intent;
import android.view.View;

class OpenSettingsClickListener implements View.OnClickListener {
    final DialogManager dialogManager;

    OpenSettingsClickListener(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogManager.context.startActivity(intent);
        dialogManager.dismissDialog();
    }
}
