/*
 * Runnable that applies a trash count, captured at construction, to the fragment's badge;
 * postTrashCount uses it to defer the update.
 */
package com.sydano.ui.fragments;

class ShowTrashCountRunnable
	implements Runnable
{

	public void run()
	{
		fragment.setTrashCount(count);
	}

	final int count;
	final SlidingDrawerFragment fragment;

	ShowTrashCountRunnable(SlidingDrawerFragment fragment, int trashCount)
	{
		this.fragment = fragment;
		count = trashCount;
	}
}
