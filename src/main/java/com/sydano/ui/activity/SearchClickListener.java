/*
 * Resets the sender screen's search. It empties the query and clears any selection in the feed
 * adapter, then reloads the feed on the thread pool with pageCount at zero and tracks the tap.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.sydano.MyApplication;

class SearchClickListener
	implements android.view.View.OnClickListener
{

	SearchClickListener(ActivitySenderFeeds activitySenderFeeds)
	{
		activity = activitySenderFeeds;
	}

	public void onClick(View view)
	{
		activity.searchQuery = "";
		activity.resetSearch();
		// The adapter is only redrawn when at least one item was selected.
		if(activity.feedAdapter.getSelectedCount()>0)
		{
		activity.feedAdapter.clearSelection();
		activity.feedAdapter.notifyDataSetChanged();
		}
		activity.pageCount = 0;
		(new LoadFeedPageTask(activity)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {
			null
		});
		
		try
		{
		MyApplication.getInstance().trackEvent("Tap", "Message Detail screen", "Searched keyword in toolbar");
		}catch (Exception e){}
		
	}

		final ActivitySenderFeeds activity;
}
