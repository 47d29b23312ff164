/*
 * Confirmation handler for deleting a whole conversation. It asks the repository to delete the
 * sender activity's address and thread, then leaves the screen. The activity is reached through
 * the chain MenuItemClickListener to SettingsMenuClickListener.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.sydano.database.SmsRepository;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int which)
	{
		SmsRepository.getInstance(itemListener.menuListener.activity).deleteAddress(itemListener.menuListener.activity.address,itemListener.menuListener.activity.threadId);
		// previousScreen must be non-null here. When it equals "mainfeed" in any case, the screen
		// just finishes; any other value opens MmLaunchActivity first.
		if(itemListener.menuListener.activity.previousScreen.equalsIgnoreCase("mainfeed"))
		{
			itemListener.menuListener.activity.finish();
		} else
		{
			Intent intent = new Intent();
			intent = intent.setClass(itemListener.menuListener.activity, MmLaunchActivity.class);
			itemListener.menuListener.activity.startActivity(intent);
			itemListener.menuListener.activity.finish();
		}
	}

		final MenuItemClickListener itemListener;

	DeleteConfirmListener(MenuItemClickListener menuItemClickListener)
	{
		itemListener = menuItemClickListener;
	}
}
