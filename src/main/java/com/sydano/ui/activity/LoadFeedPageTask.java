package com.sydano.ui.activity;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageItem;

import java.util.ArrayList;

/**
 * Loads one page of at most 50 thread messages and inserts a header item wherever the group key
 * changes. It starts the next page while a page keeps returning items.
 */
class LoadFeedPageTask extends AsyncTask<Void, Void, Void> {

    final ActivitySenderFeeds activity;
    private boolean hasMore = true;
    private int lastLoadedCount = 0;
    private int startSize = 0;
    private int lastIndex;
    private ArrayList<MessageItem> results;

    LoadFeedPageTask(ActivitySenderFeeds activitySenderFeeds) {

        activity = activitySenderFeeds;
    }

    /*loads a page in the background*/
    protected Void loadPage(Void... unused) {
        /*try and catch again so as to ignore the exceptions*/
        try {
            // The page count goes up before the query, so the first page is number 1 and always
            // starts at offset 0.
            activity.pageCount += 1;
            lastIndex = activity.feedItems.size();

            if (activity.pageCount == 1)
                lastIndex = 0;

            // The query offset counts messages only; header and ad rows have no id.
            int offset = 0;
            for (int i = 0; i < lastIndex; i++)
                if (activity.feedItems.get(i).id != null) offset++;

            results = SmsRepository.getInstance(activity).loadThreadMessages(activity.queryAddress, activity.categoryName, activity.queryType, activity.querySort, activity.queryFilter, offset, 50); //load messages Thread
        }catch (Exception ex){}

        return null;
    }

    protected void onPageLoaded(Void result) {
        // The page joins the list here, on the UI thread that draws it.
        try {
            lastLoadedCount = results.size();
            if (results.size()>0&&!activity.stopLoading)
            {
              // Stepping back one item lets the loop compare the last old item with the first new
              // one, so a group change at the page boundary still gets a header.
              if (lastIndex > 0) {
                    lastIndex--;
                }
                activity.feedItems.addAll(results); //add other message to this
              /*insert a header item wherever the group key changes*/
              int feedSize = activity.feedItems.size();
              // get(i + 1) goes past the end on the last item; the exception is swallowed, so the
              // last group gets no header here. Each inserted header is skipped by i++ and counted
              // in feedSize.
              for (int i =lastIndex; i < feedSize; i++) {
                  try
                  {
                      if (!activity.feedItems.get(i).groupKey.equalsIgnoreCase(activity.feedItems.get(i + 1).groupKey))
                      {
                          MessageItem item = new MessageItem();
                          item.groupKey = activity.feedItems.get(i).groupKey;
                          item.body = null;
                          activity.feedItems.add(i+1, item);
                          i++;
                          feedSize++;
                      }
                  }
                  catch (Exception ex)
                  {

                  }
              }

            }

            else
            {
                // An empty or stopped page ends paging, and a closing header is added after the
                // last message unless the list already ends in one.
                hasMore = false;
                try{
                    if (activity.feedItems.get(activity.feedItems.size()-1).body!=null){

                        MessageItem item = new MessageItem();
                        item.groupKey = activity.feedItems.get(activity.feedItems.size()-1).groupKey;
                        activity.feedItems.add(activity.feedItems.size(), item);
                    }
                }catch (Exception ex){}

            }

            activity.onFeedUpdated();

            try
            {
                int remaining = results.size();
                if (remaining>0)
                {
                    // One callback per full block of 5 new items, counting back from the end. For
                    // example, 12 results on a list of 100 give callbacks at 88 and 93; the 2 left
                    // over get none.
                    while (remaining/5>0)
                    {
                        activity.onBatchLoadedAt(activity.feedItems.size()-remaining);
                        remaining -= 5;
                    }
                }
                else
                {
                    activity.onBatchLoadedAt(activity.feedItems.size());
                }
            }
            catch (Exception ex)
            {

            }

            // This flag sets hasMore back to true, even when stopLoading skipped the insert.
            if (results.size() > 0)
                hasMore = true;

        }catch (Exception ex){}

        activity.pageLoading = false;
        /*try and catch to ignore exception*/
        try {
            // Only the first page fades the list in and may start an address sync. The sync runs
            // when the newest item has status "0".
            if (activity.pageCount == 1) {
                activity.feedAdapter.notifyDataSetChanged();
                activity.feedRecycler.animate().alpha(1).setDuration(100);

                if (activity.feedItems.size() > 0)
                    if (activity.feedItems.get(0).deliveryStatus == 0)
                        SmsRepository.getInstance(activity).startInboxMarkRead(activity.feedItems.get(0).address);
            } else {
                try {
                    activity.feedAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                }
            }
               /*keep loading pages while the last page returned items*/
            if (hasMore && !activity.stopLoading) {
                // Each page chains the next task, so loading continues until a page returns
                // nothing or stopLoading is set.
                new LoadFeedPageTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
            }
        } catch (Exception ex) {
        }
    }

    protected void onPreExecute() {

        activity.pageLoading = true;
        startSize = activity.feedItems.size();

        if (startSize == 0) {
            activity.feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Void doInBackground(Void[] params) {

        return loadPage(params);
    }

    @Override
    protected void onPostExecute(Void result) {

        onPageLoaded(result) ;
    }
}
