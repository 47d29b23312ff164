/*
 * Checks off the UI thread whether the thread's newest message differs from the feed's first item,
 * and if it does, adds it to the top. The query reuses the feed's address, category, type, sort
 * and filter, with offset 0 and limit 1. Back on the UI thread it adds a header row when the group
 * key changes, tells the activity, notifies the adapter of the inserted range and scrolls to the
 * top.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageItem;

import java.util.ArrayList;

class RefreshNewestTask extends AsyncTask<Void, Void, Void> {

    private boolean hasNew = false;
    private int inserted = 0;
    private ArrayList<MessageItem> results;
    final ActivitySenderFeeds activity;

    RefreshNewestTask(ActivitySenderFeeds activitySenderFeeds) {

        activity = activitySenderFeeds;
    }

    protected Void checkForNewItems(Void... unused) {

        try {

            results = SmsRepository.getInstance(activity).loadThreadMessages(activity.queryAddress, activity.categoryName, activity.queryType, activity.querySort, activity.queryFilter, 0, 1);
        } catch (Exception ex) {
        }
        return null;
    }

    protected void onNewItemsChecked(Void result) {

        // The list is checked and changed here, on the UI thread that draws it.
        try {
            // With an empty feed, get(0) throws; the catch skips the insert and hasNew stays
            // false, so nothing is notified.
            if (results.size() > 0 && !results.get(0).id.equalsIgnoreCase(activity.feedItems.get(0).id)) {

                if (!activity.feedItems.get(0).groupKey.equalsIgnoreCase(results.get(0).groupKey)) {

                    MessageItem item = new MessageItem();
                    item.groupKey = results.get(0).groupKey;
                    item.body = null;

                    // The header goes in first and the message is then put in front of it, so the
                    // header follows its group's items, the same way page loading places headers.
                    activity.feedItems.add(0, item);
                    inserted++;
                }

                activity.feedItems.addAll(0, results);
                // A new message from a new group gives inserted = 1 + 1 = 2, which is the range
                // passed to notifyItemRangeInserted.
                inserted += results.size();
                hasNew = true;
                activity.onFeedUpdated();
            }
        } catch (Exception ex) {
        }
        try {
            if (hasNew) {
                activity.feedAdapter.notifyItemRangeInserted(0, inserted);
                activity.scroller.scrollToPosition(0);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return checkForNewItems(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onNewItemsChecked(result);
    }

    @Override
    protected void onPreExecute() {

        try {
            hasNew = false;

        } catch (Exception ex) {

        }
    }
}
