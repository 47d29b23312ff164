/*
 * Hides the flag hint on one feed row when its dismiss button is tapped, and records the dismissal
 * in app preferences so later binds of flagged rows leave the hint hidden.
 */
package com.sydano.adapter;

import android.view.View;

import com.sydano.prefs.AppPreferences;

class HintDismissListener implements View.OnClickListener
{
	final SenderFeedAdapter adapter;
	final FeedViewHolder holder;
	
	HintDismissListener(SenderFeedAdapter adapter,FeedViewHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View view)
	{
		holder.hintLayout.setVisibility(View.GONE);
		AppPreferences.getInstance(adapter.context).setFlagHintDismissed(true);
	}
}
