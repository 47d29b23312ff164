/*
 * Confirmation handler for blocking. It marks the activity's address as blocked in the SMS
 * repository, shows a toast pointing to settings and turns analytics on, then leaves the screen.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.sydano.MyApplication;
import com.sydano.database.SmsRepository;

class BlockConfirmListener implements android.content.DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int which)
	{
		SmsRepository.getInstance(activity).setBlocked(activity.address, true);
		Toast.makeText(activity, "Blocked senders can be found in settings", Toast.LENGTH_LONG).show();

		MyApplication.setAnalyticsEnabled(true);					

		// When the screen was opened from launch, it returns to MmLaunchActivity. Otherwise the
		// main feed, if an instance exists, refreshes that conversation before this screen
		// finishes.
		if(activity.fromLaunch)
		{
			Intent intent = new Intent();
			intent = intent.setClass(activity, MmLaunchActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else
		{
			if(MainFeedScreen.getInstance() != null)
				MainFeedScreen.getInstance().refreshConversation(activity.address);
			activity.finish();
		}
	}

		final ActivitySenderFeeds activity;

	BlockConfirmListener(ActivitySenderFeeds activitySenderFeeds)
	{
		activity = activitySenderFeeds;
	}
}
