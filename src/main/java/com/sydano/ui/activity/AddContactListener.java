/*
 * Dialog button handler that opens the system insert-or-edit contact screen, with the sender
 * activity's address passed as the phone extra and the legacy person item type set.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class AddContactListener implements android.content.DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
		intent.putExtra("phone", activity.address);
		intent.setType("vnd.android.cursor.item/person");
		activity.startActivity(intent);
	}

		final ActivitySenderFeeds activity;

	AddContactListener(ActivitySenderFeeds activitySenderFeeds)
	{
		activity = activitySenderFeeds;
	}
}
