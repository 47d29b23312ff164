/*
 * Saves the current selection of SenderSelectionActivity when SaveClickListener fires. The
 * background step collects each selected sender's address and moves them all to catId. The UI step
 * then asks an open MainFeedScreen to open that category and finishes the activity.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;

import java.util.ArrayList;

class SaveSendersTask extends AsyncTask<Void, Void, Boolean>
{
  final SaveClickListener parent;
  SaveSendersTask(SaveClickListener parent)
  {
    this.parent = parent;
  }
  @Override
  protected Boolean doInBackground(Void... params)
  {
    ArrayList<String> addresses=new ArrayList<String>();
    for(int i=0; i<parent.activity.selectedSenders.size();i++)
    {
        // The address comes from each record's address field.
        addresses.add(parent.activity.selectedSenders.get(i).address);
    }
    // An exception thrown here is not caught, so onPostExecute would not run and the activity
    // would stay open.
    SmsRepository.getInstance(parent.activity).moveAddressesToCategory(addresses,parent.activity.catId);
    // The result is always null, and onPostExecute ignores it.
    return null;
  }

  @Override
  protected void onPostExecute(Boolean result)
  {
    if(MainFeedScreen.getInstance()!=null)
    {
        MainFeedScreen.getInstance().openCategory(parent.activity.catId, parent.activity.catName, parent.activity.catIcon, parent.activity.catColorCode);
    }
    parent.activity.finish();
  }
}
