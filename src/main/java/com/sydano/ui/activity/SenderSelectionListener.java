/*
 * Toggles a sender's selection in SenderSelectionActivity on both tap and long press. It then
 * shows doneMenuItem while at least one sender is selected and hides it when none is. The two
 * handlers behave the same way.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.helper.ItemClickListener;

class SenderSelectionListener implements ItemClickListener
{
  final SenderSelectionActivity activity;
  SenderSelectionListener(SenderSelectionActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public void onItemClick(View view, int position)
  {
    activity.toggleSelection(position);
    if (activity.selectedSenders.size() > 0)
    {
        activity.doneMenuItem.setVisible(true);
    }
    else
    {
        activity.doneMenuItem.setVisible(false);
    }
  }
  @Override
  public void onItemLongClick(View view, int position)
  {
    activity.toggleSelection(position);
    if(activity.selectedSenders.size()>0)
    {
        activity.doneMenuItem.setVisible(true);
    }
    else
    {
      activity.doneMenuItem.setVisible(false);
    }
  }
}
