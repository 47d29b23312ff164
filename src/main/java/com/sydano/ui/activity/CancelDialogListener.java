/*
 * Dialog button handler that only cancels its own dialog; the stored activity is never read in the
 * click.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}

		 final ActivitySenderFeeds activity;

	CancelDialogListener(ActivitySenderFeeds activitySenderFeeds)
	{
		activity = activitySenderFeeds;
	}
}
