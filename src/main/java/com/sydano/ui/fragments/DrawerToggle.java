/*
 * Drawer toggle that ties the toolbar button to the fragment's DrawerLayout and refreshes drawer
 * content on drawer events. Opening invalidates the options menu and reloads the category list in
 * the background with LoadDrawerItemsTask. Sliding recolours the header with the main feed's
 * category colour, commits pending removals and recounts trash.
 */
package com.sydano.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.database.SmsRepository;
import com.sydano.ui.activity.MainFeedScreen;

class DrawerToggle extends ActionBarDrawerToggle {

	public void onDrawerClosed(View view) {
		super.onDrawerClosed(view);

	}

	public void onDrawerOpened(View view) {
		super.onDrawerOpened(view);
		fragment.getActivity().invalidateOptionsMenu();
		new LoadDrawerItemsTask(fragment)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[] { null });
		
		try {
		MyApplication.getInstance().trackEvent("Tap", "Mainfeed Menu Drawer", "To open menu drawer");
		} catch (Exception e) {
			Log.e("mMessage", " nav_img_container =" + e.toString());
		}
		
	}

	public void onDrawerSlide(View view, float slideOffset) {
		super.onDrawerSlide(view, slideOffset);
		try {
			// This work runs on every slide step except offset 0, the fully closed position. Any
			// exception thrown inside is swallowed.
			if (slideOffset != 0) {

				String categoryColor = MainFeedScreen.getInstance().categoryColor;
				int color;
				if ("".equals(categoryColor) || categoryColor == null) {
					color = fragment.getResources().getColor(
							R.color.colorAccent);
				}
				else
				{
					// categoryColor holds hex digits without the hash; for example, ff0000 parses
					// to red.
					color = Color.parseColor("#" + categoryColor);
				}
				fragment.navImageContainer.setBackgroundColor(color);
				if (MainFeedScreen.getInstance() != null) {

					// Pending removals in the main feed are committed before the deleted count is
					// read, and the badge is then updated with that count.
					MainFeedScreen.getInstance().commitPendingRemoval();
					int trashCount = SmsRepository.getInstance(
							fragment.getActivity()).countDeletedSms();
					fragment.setTrashCount(trashCount);
				}
			}
		} catch (Exception e) {
		}
	}

	final SlidingDrawerFragment fragment;

	DrawerToggle(SlidingDrawerFragment fragment, Activity activity, DrawerLayout drawerlayout,
			Toolbar toolbar, int openDescription, int closeDescription) {
		super(activity, drawerlayout, toolbar, openDescription, closeDescription);
		this.fragment = fragment;
	}
}
