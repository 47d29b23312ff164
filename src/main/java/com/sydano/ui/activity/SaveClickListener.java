/*
 * On click, starts a SaveSendersTask, which saves the selected senders to the category and then
 * closes SenderSelectionActivity.
 */
package com.sydano.ui.activity;

import android.view.View;

class SaveClickListener implements View.OnClickListener
{
  final SenderSelectionActivity activity;
  SaveClickListener(SenderSelectionActivity activity)
  {
    this.activity = activity;
  }
  public void onClick(View view)
  {
    new SaveSendersTask(this).execute();
  }
}
