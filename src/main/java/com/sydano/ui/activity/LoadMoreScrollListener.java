package com.sydano.ui.activity;

import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts loading the next page when layoutManager.findLastVisibleItemPosition() rises above its reading from the previous
 * scroll state change.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener
{
  final SenderSelectionActivity activity;
  LoadMoreScrollListener(SenderSelectionActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState)
  {
    super.onScrollStateChanged(recyclerView,newState);
    try
    {
        // retryCount holds the new reading and pageCount the previous one; pageCount updates after
        // each check.
        activity.retryCount= activity.layoutManager.findLastVisibleItemPosition();
        if (activity.retryCount> activity.pageCount)
        {
          // isEditing stops a second load while one runs. Resetting pageSize to 0 restarts the cap
          // of 100 rows that LoadNextPageTask chains up to.
          if(!activity.isEditing)
          {
              activity.isEditing=true;
              activity.pageSize=0;
              new LoadNextPageTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
          }
        }
        activity.pageCount= activity.retryCount;
    }
    catch (Exception e)
    {
    }
  }
}
