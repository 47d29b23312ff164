/*
 * Runs a database search for SenderSelectionActivity's searchQuery within catId and shows the
 * result. doInBackground replaces filteredSenders with the matches and marks those that match a
 * selected, undelivered sender by displayName. onPostExecute then shows filteredSenders as senders
 * behind a new MessageListAdapter, or calls loadSenders if the query has become empty.
 * SenderSearchListener starts this task after its quick local filter.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.sydano.adapter.MessageListAdapter;
import com.sydano.database.SmsRepository;

class SearchSendersTask extends AsyncTask<Void, Void, Void>
{
    final SenderSelectionActivity activity;
    SearchSendersTask(SenderSelectionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute()
    {

    }

    @Override
    protected Void doInBackground(Void... params) {
        try
        {
            // Uses the query as it stands when the task runs. On failure, filteredSenders keeps the
            // local filter result.
            activity.filteredSenders= SmsRepository.getInstance(activity).searchConversations(activity.searchQuery,activity.catId);
            Log.e("Tinbox","getting eRecordsStoredSearch size="+activity.filteredSenders.size());
            if( activity.filteredSenders.size()>0)
            {
                if(activity.selectedSenders.size()>0)
                {
                    for(int i=0;i<activity.selectedSenders.size();i++)
                    {
                        // Selected senders with delivered set are skipped, so their matches in the
                        // results stay unmarked.
                        if(!activity.selectedSenders.get(i).delivered)
                        {
                            for (int j = 0; j < activity.filteredSenders.size(); j++) {
                                if (activity.selectedSenders.get(i).displayName.equalsIgnoreCase(activity.filteredSenders.get(j).displayName)) {
                                    // Only the first case-insensitive displayName match is marked
                                    // for each selected sender.
                                    activity.filteredSenders.get(j).selected = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("Tinbox","getting error while db search="+e);

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
      // searchQuery is read again on the UI thread, so a query cleared while the search ran
      // reloads the full list instead of showing these results.
      if(activity.searchQuery.length()>0)
      {
        activity.senders  = activity.filteredSenders;
        // A new adapter is built because senders now refers to a different list from the one the
        // old adapter was given.
        activity.adapter=new MessageListAdapter(activity.senders,activity,activity.catId,activity.catName,activity.catIcon,activity.catColorCode);
        activity.recyclerView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
      }
      else
      {
        activity.loadSenders();
      }
    }
}
