/*
 * View click handler that asks the sender activity to block the current sender and then records an
 * analytics tap. Any failure from the tracking call is swallowed.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.MyApplication;

class BlockClickListener implements View.OnClickListener {
	final ActivitySenderFeeds activity;

	BlockClickListener(ActivitySenderFeeds activitySenderFeeds) {
		activity = activitySenderFeeds;
	}

	public void onClick(View view) {
		activity.blockSender();
		try
		{
		MyApplication.getInstance().trackEvent("Tap", "Message Detail screen", "Tapped on block");
		}catch (Exception e){}
		
	}
}
