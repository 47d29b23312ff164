/*
 * Reloads the first 10 conversations into MainFeedScreen and pushes them to the existing adapter.
 * onPreExecute empties the shown list. refreshFeed rebuilds items on a background thread, adding
 * the processing row for the default feed and then the date tags. showRefreshed hands the new list
 * to the adapter and starts FeedMoreLoader.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.sydano.database.SmsRepository;

class FeedRefreshLoader extends AsyncTask<Void, Void, Void> {
    final MainFeedScreen screen;

    int offset = 0;
    int pageSize = 10;

    FeedRefreshLoader(MainFeedScreen screen) {
        this.screen = screen;
    }


    // Fetches the refreshed conversation list (filtered or default).
    protected Void refreshFeed(Void... _unused) {
        try {
            if (screen.categoryId != 0) {
                screen.items = SmsRepository.getInstance(screen).loadCategoryConversations(offset,
                    pageSize, screen.actionModeActive, screen.categoryId, screen.categoryLabel, screen.categoryColor);
            } else {
                screen.items = SmsRepository.getInstance(screen).loadConversationsPage(offset,
                    pageSize, screen.actionModeActive);
            }
            // Here the processing row is added before the date tags are inserted, the reverse of
            // FeedPageLoader's order.
            if (screen.items.size() > 0) {
                if (screen.categoryId == 0) {
                    screen.addProcessingItem();
                }

            }
            if (screen.items.size() > 0) {
                screen.insertDateTags();
            }
            screen.scheduleItemRefresh(5);
        } catch (Exception e) {
            Log.e("Ubox", "getting error here1=" + e);
        }


        return null;
    }



    protected void showRefreshed(Void _unused) {
        try {
            // Unlike FeedPageLoader, this reuses the current adapter and only swaps its item list.
            screen.adapter.replaceItems(screen.items);
            screen.adapter.notifyDataSetChanged();
            // FeedMoreLoader is started after every refresh, whatever the number of rows.
            new FeedMoreLoader(screen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPreExecute() {
        try {
            // The shown list is emptied and the adapter notified before loading, so stale rows are
            // not drawn while refreshFeed runs.
            if (screen.items.size() > 0) {
                screen.items.clear();
                screen.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }



    @Override
    protected Void doInBackground(Void... params) {

        return refreshFeed(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showRefreshed(result);
    }


}
