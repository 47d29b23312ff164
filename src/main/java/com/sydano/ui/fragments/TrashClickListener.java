/*
 * Opens the Trash activity through the fragment's own startActivity, then records an analytics tap
 * and ignores any failure from tracking.
 */
package com.sydano.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.sydano.MyApplication;
import com.sydano.ui.activity.Trash;

class TrashClickListener
		implements View.OnClickListener
{

	TrashClickListener(SlidingDrawerFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View view)
	{
		Intent intent = new Intent(fragment.getActivity(), Trash.class);
		fragment.startActivity(intent);
		try {
			MyApplication.getInstance().trackEvent("Tap", "Mainfeed Menu Drawer", "Clicked on Trash");
		}catch (Exception e){}
	}

		final SlidingDrawerFragment fragment;
}
