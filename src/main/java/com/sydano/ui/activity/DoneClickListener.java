/*
 * Closes SenderSelectionActivity without saving. If a MainFeedScreen is open, it is first asked to
 * open the activity's category; otherwise the activity just finishes.
 */
package com.sydano.ui.activity;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
  final SenderSelectionActivity activity;
  DoneClickListener(SenderSelectionActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public void onClick(View v)
  {
    if(MainFeedScreen.getInstance()!=null)
    {
        MainFeedScreen.getInstance().openCategory(activity.catId, activity.catName, activity.catIcon, activity.catColorCode);
    }
    activity.finish();
  }
}
