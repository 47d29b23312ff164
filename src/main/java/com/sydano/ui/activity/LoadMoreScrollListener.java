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
        // lastVisible holds the new reading and previousLastVisible the previous one; previousLastVisible updates after
        // each check.
        activity.lastVisible= activity.layoutManager.findLastVisibleItemPosition();
        if (activity.lastVisible> activity.previousLastVisible)
        {
          // isLoading stops a second load while one runs. Resetting chainedRowCount to 0 restarts the cap
          // of 100 rows that LoadNextPageTask chains up to.
          if(!activity.isLoading)
          {
              activity.isLoading=true;
              activity.chainedRowCount=0;
              new LoadNextPageTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
          }
        }
        activity.previousLastVisible= activity.lastVisible;
    }
    catch (Exception e)
    {
    }
  }
}
