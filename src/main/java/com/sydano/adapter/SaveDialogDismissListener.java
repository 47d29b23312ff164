/*
 * Reports a cancelled save-to-list dialog to the sender-feed activity with the same
 * onSaveDialogClosed(0) call the Cancel button makes, if an activity instance exists.
 */
package com.sydano.adapter;

import android.content.DialogInterface;

import com.sydano.ui.activity.ActivitySenderFeeds;

class SaveDialogDismissListener implements DialogInterface.OnCancelListener
{
	final  SaveToListListener parent ;
	
	SaveDialogDismissListener (SaveToListListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
         if(ActivitySenderFeeds.getInstance()!=null){
			ActivitySenderFeeds.getInstance().onSaveDialogClosed(0);
            }
	}
}
