package com.sydano.adapter;

/**
 * Posted to scroll a recycler view to a position after layout has finished.
 */
class ScrollToPositionRunnable implements Runnable
{
	final AttendAdapter fragment;
	final int position;

	ScrollToPositionRunnable(AttendAdapter fragment,int position)
	{
		this.fragment = fragment;
		this.position = position;
	}
    @Override
	public void run()
	{
		 fragment.recyclerView.smoothScrollToPosition(position);
	}
}
