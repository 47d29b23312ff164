/*
 * Runnable posted by setUp that syncs the drawer toggle's indicator with the current drawer state.
 */
package com.sydano.ui.fragments;

class SyncStateRunnable
	implements Runnable
{

	public void run()
	{
		fragment.drawerToggle.syncState();
	}

	final SlidingDrawerFragment fragment;

	SyncStateRunnable(SlidingDrawerFragment fragment)
	{
		this.fragment = fragment;
	}
}
