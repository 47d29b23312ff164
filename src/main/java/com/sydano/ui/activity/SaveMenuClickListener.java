/*
 * Starts a SaveSendersMenuTask when the menu item is tapped. Returning false leaves the click
 * unconsumed, so the activity's own menu handling still receives it.
 */
package com.sydano.ui.activity;

import android.view.MenuItem;

class SaveMenuClickListener implements MenuItem.OnMenuItemClickListener
{
  final SenderSelectionActivity activity;
  SaveMenuClickListener(SenderSelectionActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public boolean onMenuItemClick(MenuItem menuItem)
  {
    new SaveSendersMenuTask(this).execute();
    return false;
  }
}
