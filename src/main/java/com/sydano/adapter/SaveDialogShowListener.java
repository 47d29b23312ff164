/*
 * Runs once the save-to-list dialog is on screen and replaces the OK button's click handling with
 * SaveTitleValidationListener, which decides whether the dialog may close.
 */
package com.sydano.adapter;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

class SaveDialogShowListener implements DialogInterface.OnShowListener
{
	final SaveToListListener parent;
	final AlertDialog dialog;
	final EditText titleInput;
	
	SaveDialogShowListener(SaveToListListener parent,AlertDialog dialog,EditText titleInput)
	{
		this.parent = parent;
		this.dialog = dialog;
		this.titleInput = titleInput;
	}
	
    @Override
    public void onShow(DialogInterface dialogInterface) {

        // getButton only returns the button after the dialog has been shown, which is why this
        // wiring waits for onShow; a listener set on the Button itself replaces the dialog's own
        // handler that would dismiss it on every press.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new SaveTitleValidationListener(this));
    }
}
