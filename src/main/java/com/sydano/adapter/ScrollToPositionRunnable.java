/*
 * When run, smooth-scrolls the RecyclerView held by the given AttendAdapter to the position fixed
 * at construction.
 */
package com.sydano.adapter;

class ScrollToPositionRunnable implements Runnable
{
	final AttendAdapter adapter;
	final int position;

	ScrollToPositionRunnable(AttendAdapter adapter,int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
    @Override
	public void run()
	{
		 adapter.recyclerView.smoothScrollToPosition(position);
	}
}
