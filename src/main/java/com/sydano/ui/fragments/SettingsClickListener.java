/*
 * Opens SettingsActivity from the drawer using the fragment's stored context, then records an
 * analytics tap. A tracking failure is ignored and does not affect the navigation.
 */
package com.sydano.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.sydano.MyApplication;
import com.sydano.ui.activity.SettingsActivity;

class SettingsClickListener
		implements android.view.View.OnClickListener
{

	SettingsClickListener(SlidingDrawerFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View view)
	{
		Intent intent = new Intent();
		intent = intent.setClass(fragment.context, SettingsActivity.class);
		fragment.context.startActivity(intent);
		
		try {
			MyApplication.getInstance().trackEvent("Tap", "Mainfeed Menu Drawer", "Clicked on Settings");
		}catch (Exception e){}
	}

	final SlidingDrawerFragment fragment;
}
