package com.sydano.ui.activity;

import android.content.DialogInterface;

/**
 * Closes a dialog opened from the sender screen without acting.
 */
class CancelDialogListener implements android.content.DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.cancel();
	}

		 final ActivitySenderFeeds activity;

	CancelDialogListener(ActivitySenderFeeds activitysenderfeeds)
	{
		activity = activitysenderfeeds;
	}
}
