/*
 * Tells the sender-feed activity that the save-to-list dialog closed when its Cancel button is
 * pressed; the call is skipped when no activity instance exists.
 */
package com.sydano.adapter;

import android.content.DialogInterface;

import com.sydano.ui.activity.ActivitySenderFeeds;

class SaveDialogCancelButtonListener implements android.content.DialogInterface.OnClickListener
{
	final SaveToListListener parent;

	SaveDialogCancelButtonListener(SaveToListListener parent)
	{
		this.parent = parent;
	}    	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
         if(ActivitySenderFeeds.getInstance()!=null){
			ActivitySenderFeeds.getInstance().onSaveDialogClosed(0);
           }
	}
}
