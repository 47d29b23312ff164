package com.sydano.ui.activity;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;

import java.util.ArrayList;

/**
 * Appends up to 50 more conversations and chains itself until a page comes back empty or
 * activity.chainedRowCount reaches 100.
 */
class LoadNextPageTask extends AsyncTask<Void, Void, Void>
{
  final SenderSelectionActivity activity;
  int pageSize = 50;
  int offset=0;
  private   int startIndex=0;
  private int lastCount=0;
  private ArrayList<MessageRecord> page;
  LoadNextPageTask(SenderSelectionActivity activity)
  {
    this.activity = activity;
    // The offset is the list size at construction; with 20 rows loaded, this page asks for rows 20
    // to 69.
    this.offset = activity.senders.size();
  }
  @Override
  protected Void doInBackground(Void... params)
  {
    try
    {
        activity.pageIndex++;
        page= SmsRepository.getInstance(activity).loadConversationsExcluding(offset, pageSize,activity.catId);
        // chainedRowCount counts the rows loaded in this chain. After a scroll reset to 0, two pages of
        // 50 reach 100 and stop the chain.
        activity.chainedRowCount = activity.chainedRowCount + page.size();
        lastCount=page.size();
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result)
  {
    // The page joins the list here, on the UI thread that draws it.
    try
    {
        if (page.size() > 0)
        {
            activity.senders.addAll(page);
            activity.isLoading=false;
        }
        else
        {
            // An empty page leaves isLoading true, so neither the chain nor the scroll listener
            // loads again, and chainedRowCount 100 ends the chain.
            activity.isActive=false;
            activity.isLoading=true;
            activity.chainedRowCount = 100;
        }
        // Rescans the whole list and sets selected, the flag the adapter draws, on the first
        // displayName match of each selected sender.
        if(activity.selectedSenders.size()>0)
        {
          for(int i=0;i<activity.selectedSenders.size();i++)
          {
            for(int j=0;j<activity.senders.size();j++)
            {
              if(activity.selectedSenders.get(i).displayName.equalsIgnoreCase(activity.senders.get(j).displayName))
              {
                activity.senders.get(j).selected=true;
                break;
              }
            }
          }
        }
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    try
    {
      if(lastCount>0)
      {
        // Notifies only the appended range, which starts at the size recorded before loading.
        activity.adapter.notifyItemRangeInserted(startIndex, lastCount);
      }
    }
    catch (Exception e)
    {

    }
    if(!activity.isLoading)
    {
        if(activity.chainedRowCount<100)
        {
            new LoadNextPageTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
    }
  }

  @Override
  protected void onPreExecute() {
    try
    {
       activity.isLoading=true;
       activity.isActive=true;
      // startIndex is taken here, before doInBackground appends.
      startIndex=activity.senders.size();
    }
    catch (Exception e)
    {

    }
  }
}
