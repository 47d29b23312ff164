/*
 * Moves the address of every selected sender into the activity's category off the UI thread. It
 * then opens that category on an open MainFeedScreen and finishes SenderSelectionActivity. It does
 * the same work as SaveSendersTask but is started from the menu listener.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;

import java.util.ArrayList;

class SaveSendersMenuTask extends AsyncTask<Void, Void, Boolean> {
  final SaveMenuClickListener parent;

  SaveSendersMenuTask(SaveMenuClickListener parent)
  {
    this.parent = parent;
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    ArrayList<String> addresses = new ArrayList<String>();
    for (int i = 0; i < parent.activity.selectedSenders.size(); i++) {
      addresses.add(parent.activity.selectedSenders.get(i).address);
    }
    SmsRepository.getInstance(parent.activity).moveAddressesToCategory(addresses, parent.activity.catId);
    // The Boolean result is always null, and onPostExecute does not read it.
    return null;
  }

  protected void onPostExecute(Boolean result)
  {
    if (MainFeedScreen.getInstance() != null)
    {
        // If no MainFeedScreen exists, the activity still finishes after saving.
        MainFeedScreen.getInstance().openCategory(parent.activity.catId, parent.activity.catName, parent.activity.catIcon, parent.activity.catColorCode);
    }
    parent.activity.finish();
  }
}
