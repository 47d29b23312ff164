/*
 * Opens the sender-feed activity's search when the action header's button is tapped, doing nothing
 * if no activity instance exists.
 */
package com.sydano.adapter;

import android.view.View;

import com.sydano.ui.activity.ActivitySenderFeeds;

class ShowSearchListener implements View.OnClickListener
{
	final SenderFeedAdapter adapter;

	ShowSearchListener(SenderFeedAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view)
	{
		try{

		if(ActivitySenderFeeds.getInstance()!=null){
			ActivitySenderFeeds.getInstance().showSearch();
		}
	  }catch(Exception e){}
	}
}
