/*
 * Loads the first page of up to 20 conversations for SenderSelectionActivity, marks the ones
 * already chosen, and shows them. onPreExecute sets isLoading. doInBackground resets pageIndex and
 * replaces senders. onPostExecute hands the list to the adapter, clears isLoading, and starts
 * LoadNextPageTask when the first page is short.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;

class LoadFirstPageTask extends AsyncTask<Void, Void, Void>
{
  final SenderSelectionActivity activity;
  int pageSize = 20;
  int offset = 0;
  LoadFirstPageTask(SenderSelectionActivity activity)
  {
    this.activity = activity;
  }
  @Override
  protected Void doInBackground(Void... params)
  {
    try
    {
        activity.pageIndex = 0;
        // offset is 0, so this always reads from the start and discards any senders loaded
        // earlier.
        activity.senders = SmsRepository.getInstance(activity).loadConversationsExcluding(offset, pageSize,activity.catId);

        // Matches by case-insensitive displayName and sets selected; each selected sender flags
        // only its first match.
        if(activity.selectedSenders.size()>0)
        {
            for(int i=0;i<activity.selectedSenders.size();i++)
            {
                for(int j=0;j<activity.senders.size();j++)
                {
                    // A null displayName on either side throws here. The catch then leaves senders
                    // as loaded, with only the earlier matches marked.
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

    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result)
  {
      // If the query threw, senders keeps whatever list it held before this task ran.
      activity.adapter.setItems(activity.senders);
      activity.adapter.notifyDataSetChanged();
      activity.isLoading=false;
      // For example, 7 rows start one LoadNextPageTask, while 0 rows or 10 or more rows start
      // none.
      if(activity.senders.size()!=0 && activity.senders.size()<10)
      {
          new LoadNextPageTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
      }
  }

  @Override
  protected void onPreExecute() {
    try
    {
        // isLoading is set before loading so the scroll listener starts no second load.
        activity.isLoading=true;
    }
    catch (Exception e)
    {

    }
  }
}
