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
    private int last_index;
    private ArrayList<MessageItem> results;

    LoadFeedPageTask(ActivitySenderFeeds senderfeedsActivity) {

        activity = senderfeedsActivity;
    }

    /*loads a page in the background*/
    protected Void loadPage(Void... unused) {
        /*try and catch again so as to ignore the exceptions*/
        try {
            // The page count goes up before the query, so the first page is number 1 and always
            // starts at offset 0.
            activity.pageCount += 1;
            last_index = activity.feedItems.size();

            if (activity.pageCount == 1)
                last_index = 0;

            // The query offset counts messages only; header and ad rows have no id.
            int offset = 0;
            for (int i = 0; i < last_index; i++)
                if (activity.feedItems.get(i).id != null) offset++;

            results = SmsRepository.getInstance(activity).loadThreadMessages(activity.queryAddress, activity.categoryName, activity.queryType, activity.querySort, activity.queryFilter, offset, 50); //load messages Thread
        }catch (Exception ex){}

        return null;
    }

    protected void onPageLoaded(Void void1) {
        // The page joins the list here, on the UI thread that draws it.
        try {
            lastLoadedCount = results.size();
            if (results.size()>0&&!activity.stopLoading)
            {
              // Stepping back one item lets the loop compare the last old item with the first new
              // one, so a group change at the page boundary still gets a header.
              if (last_index > 0) {
                    last_index--;
                }
                activity.feedItems.addAll(results); //add other message to this
              /*insert a header item wherever the group key changes*/
              int feedsize = activity.feedItems.size();
              // get(i + 1) goes past the end on the last item; the exception is swallowed, so the
              // last group gets no header here. Each inserted header is skipped by i++ and counted
              // in feedsize.
              for (int i =last_index; i < feedsize; i++) {
                  try
                  {
                      if (!activity.feedItems.get(i).groupKey.equalsIgnoreCase(activity.feedItems.get(i + 1).groupKey))
                      {
                          MessageItem item = new MessageItem();
                          item.groupKey = activity.feedItems.get(i).groupKey;
                          item.body = null;
                          activity.feedItems.add(i+1, item);
                          i++;
                          feedsize++;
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
                int startpos = results.size();
                if (startpos>0)
                {
                    // One callback per full block of 5 new items, counting back from the end. For
                    // example, 12 results on a list of 100 give callbacks at 88 and 93; the 2 left
                    // over get none.
                    while (startpos/5>0)
                    {
                        activity.onBatchLoadedAt(activity.feedItems.size()-startpos);
                        startpos -= 5;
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
    protected void onPostExecute(Void aVoid) {

        onPageLoaded(aVoid) ;
    }
}
