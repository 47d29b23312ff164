/*
 * Reloads the drawer's category list off the main thread and then reattaches the adapter on the
 * main thread. The task uses the raw AsyncTask type, so doInBackground and onPostExecute only cast
 * and forward to loadItems and onItemsLoaded. refreshing is true from onPreExecute until a
 * successful reattach.
 */
package com.sydano.ui.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.sydano.adapter.LabelListAdapter;
import com.sydano.database.SmsRepository;
import com.sydano.model.ThreadInfo;

class LoadDrawerItemsTask extends AsyncTask {

	protected Void loadItems(Void params[]) {
		try {
			SmsRepository repository = SmsRepository.getInstance(fragment.context);
			fragment.categoryList = repository.loadCategories();
			// Categories with id 27 are dropped here as in SlidingDrawerFragment. A new adapter is
			// built on each pass, so a list of one or zero items builds none, and the previous
			// adapter is set again.
			for (int i = 0; i < fragment.categoryList.size() - 1; i++) {
				if (((ThreadInfo) fragment.categoryList.get(i)).categoryId == 27)
					fragment.categoryList.remove(i);
				fragment.adapter = new LabelListAdapter(fragment.getActivity(), fragment.categoryList);
			}
			
		} catch (Exception e) {
		}

		return null;
	}

	protected void onItemsLoaded(Void result) {
		try {

			// The first visible position is captured before setAdapter, and the list scrolls back
			// to it afterwards.
			int firstVisiblePosition = fragment.layoutManager.findFirstVisibleItemPosition();
			View firstChild = fragment.drawerList.getChildAt(0);
			int top;
			if (firstChild == null)
				top = 0;
			else
				top = firstChild.getTop();
			
			fragment.drawerList.setAdapter(fragment.adapter);
			fragment.drawerList.scrollToPosition(firstVisiblePosition);
			fragment.refreshing = false;
		} catch (Exception exception) {
		}
	}

	protected Object doInBackground(Object params[]) {
		return loadItems((Void[]) params);
	}

	protected void onPostExecute(Object result) {
		onItemsLoaded((Void) result);
	}

	protected void onPreExecute() {
		fragment.refreshing = true;
	}

	final SlidingDrawerFragment fragment;

	LoadDrawerItemsTask(SlidingDrawerFragment fragment) {
		this.fragment = fragment;
	}
}
