/*
 * Confirm button of the read-all dialog: it writes the preference first when the box is ticked,
 * then calls the manager's callback with id, then closes the dialog.
 */
package com.sydano.ui.dialogs;

import android.view.View;
import android.widget.CheckBox;

import com.sydano.prefs.AppPreferences;

/**
 * Marks the section read; a ticked checkbox stops the dialog from asking again.
 */
class ReadAllConfirmListener implements View.OnClickListener {
    final DialogManager dialogManager;
    final CheckBox checkBox;
    /**
     * Passed unchanged to markSameSenderRead as its position.
     */
    final int id;

    ReadAllConfirmListener(DialogManager dialogManager, CheckBox checkBox, int id) {
        this.dialogManager = dialogManager;
        this.checkBox = checkBox;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        if (checkBox.isChecked()) {
            AppPreferences.getInstance(dialogManager.context).setAskReadAll(false);
        }
        dialogManager.callback.markSameSenderRead(id);
        dialogManager.dismissDialog();
    }
}
