/*
 * Once the name dialog is shown, hands its save and cancel buttons to listeners that reach the
 * dialog, the screen and the input field through this object.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class NameDialogShowListener implements DialogInterface.OnShowListener
{
    final AddNewCategory category;
    final EditText text;
    NameDialogShowListener(AddNewCategory category, EditText text) {
        this.category = category;
        this.text = text;
    }
    @Override
    public void onShow(final DialogInterface dialogInterface) {
        // The buttons exist only after showing, and a listener set directly on them stops the
        // dialog from closing on its own.
        final Button saveButton = this.category.nameDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button cancelButton = this.category.nameDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        saveButton.setOnClickListener(new NameSaveClickListener(this));
        cancelButton.setOnClickListener(new NameCancelClickListener(this));
    }
}
