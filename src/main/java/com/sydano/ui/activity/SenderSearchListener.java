package com.sydano.ui.activity;

import android.os.AsyncTask;
import androidx.appcompat.widget.SearchView;
import android.util.Log;

import com.sydano.adapter.MessageListAdapter;
import com.sydano.model.MessageRecord;

import java.util.ArrayList;

class SenderSearchListener implements SearchView.OnQueryTextListener
{
  final SenderSelectionActivity activity;
  SenderSearchListener(SenderSelectionActivity activity)
  {
    this.activity = activity;
  }
  public boolean onQueryTextSubmit(String query)
  {
    return false;
  }
  public boolean onQueryTextChange(String query)
  {
    // The trimmed query is stored on the activity, where SearchSendersTask reads it.
    String searchString=query.trim();
    activity.searchQuery = searchString;
    if (searchString.length()>0)
    {
      searchString=searchString.toLowerCase();
      // Filters the loaded senders by displayName, ignoring case, and shows the result at once.
      // senders is replaced by the narrowed list until the database search below replaces it.
      activity.filteredSenders  = new ArrayList<MessageRecord>();
      for (int i = 0; i < activity.senders.size(); i++)
      {
        try
        {
          if (activity.senders.get(i).displayName.toLowerCase().contains(searchString))
          {
            activity.filteredSenders.add(activity.senders.get(i));
          }
        }
        catch (Exception e)
        {
          Log.e("Ubox", " search error ="+ e.toString());
        }
      }
      activity.senders  = activity.filteredSenders;
        activity.adapter=new MessageListAdapter(activity.senders,activity,activity.catId,activity.catName,activity.catIcon,activity.catColorCode);
        activity.recyclerView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
    }
    else
    {
      // An empty query reloads the full list.
      activity.loadSenders();
    }
    // Any query also starts a database search, whose result replaces this local filter.
    if (searchString.length()>0)
    {
        new SearchSendersTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
    return false;
  }
}
