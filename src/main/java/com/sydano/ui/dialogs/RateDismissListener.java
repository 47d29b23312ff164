/*
 * Closes the rating AlertDialog it was given; it works on that dialog directly because
 * showRateDialog never puts it in the manager's dialog field.
 */
package com.sydano.ui.dialogs;

import androidx.appcompat.app.AlertDialog;
import android.view.View;

class RateDismissListener implements View.OnClickListener {
    final DialogManager dialogManager;
    final AlertDialog dialog;

    RateDismissListener(DialogManager dialogManager, AlertDialog dialog) {
        this.dialogManager = dialogManager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
