/*
 * Closes the category editor when its back arrow is tapped, then logs the tap; an exception from
 * the analytics call is swallowed, so it cannot stop the close.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.MyApplication;

class CategoryBackClickListener implements android.view.View.OnClickListener {

	final AddNewCategory category;

	CategoryBackClickListener(AddNewCategory addNewCategory) {
		category = addNewCategory;
	}

	public void onClick(View v) {

		category.finish();

		try {
			MyApplication.getInstance().trackEvent("Tap","Senderfeed Screen","Tapped on top left arrow");
		} catch (Exception ex) {}
	}
}
