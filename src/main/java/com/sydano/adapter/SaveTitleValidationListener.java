/*
 * Checks the title field of the save-to-list dialog when OK is pressed, keeping the dialog open
 * with an error until a title is entered.
 */
package com.sydano.adapter;

import android.view.View;

class SaveTitleValidationListener implements View.OnClickListener
{
	final SaveDialogShowListener dialogListener;
	
	SaveTitleValidationListener(SaveDialogShowListener dialogListener)
	{
		this.dialogListener = dialogListener;			
	}
  
    @Override
    public void onClick(View v) {
        // Check if EditText is empty, if not dismiss dialog
        if (dialogListener.titleInput.getText().toString().isEmpty()) {
        	dialogListener.titleInput.setError("Required");            
        } else {
            dialogListener.dialog.dismiss();
            // The holder is the row captured when the dialog was opened, so only that row's save
            // button is hidden.
            dialogListener.parent.holder.saveButton.setVisibility(View.GONE);             
        }
    }
}
