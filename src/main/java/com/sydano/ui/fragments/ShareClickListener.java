/*
 * Handles the drawer's share row, choosing between the in-app share dialog and a plain-text system
 * share from the stored share counter. The analytics tap is tracked after either path, even when
 * the share attempt threw.
 */
package com.sydano.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.prefs.AppPreferences;
import com.sydano.ui.dialogs.DialogManager;

/**
 * View mode 21 opens the in-app share dialog; mode 22, or a hidden badge,
 * opens the system share chooser instead.
 */
class ShareClickListener
	implements android.view.View.OnClickListener
{

	ShareClickListener(SlidingDrawerFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View view)
	{
		try
		{
		if(AppPreferences.getInstance(fragment.context).getShareCounter() == 21)
		{

			DialogManager dialogManager = new DialogManager(fragment.context);
			dialogManager.showShareDialog("fromDrawer");

		} else
			if(AppPreferences.getInstance(fragment.context).getShareCounter() == 22 || fragment.shareCountView.getVisibility() == View.GONE)
			{
				Intent sharingIntent = new Intent("android.intent.action.SEND");
				sharingIntent.setType("text/plain");
				// The text is the app's share_text string followed by a link, and the subject is a
				// fixed string.
				sharingIntent.putExtra("android.intent.extra.TEXT", (new StringBuilder()).append(fragment.getString(R.string.share_text)).append(" https://share.example/app").toString());
				sharingIntent.putExtra("android.intent.extra.SUBJECT", "SydaNo");

				fragment.context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
			}
		}catch (Exception e){}
		
		try
		{
		MyApplication.getInstance().trackEvent("Tap", "Mainfeed Menu Drawer", "Clicked on Share");
		}catch (Exception e){}
		
	}

	final SlidingDrawerFragment fragment;
}
