/*
 * Builds the first page of the conversation feed on MainFeedScreen. loadFeed replaces screen.items
 * on a background thread with up to 10 conversations, filtered by category when categoryId is not
 * 0. It then adds date tags and, for the default feed, the processing row. showFeed creates a new
 * adapter over that list, fades the list in, toggles the empty view and may start FeedMoreLoader
 * for the following pages.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.sydano.adapter.MainFeedAdapter;
import com.sydano.database.SmsRepository;
import com.sydano.utility.AppUtils;

class FeedPageLoader extends AsyncTask<Void, Void, Void> {
    final MainFeedScreen screen;

    /**
     * First page: offset 0, 10 conversations.
     */
    int offset = 0;
    int pageSize = 10;

    FeedPageLoader(MainFeedScreen screen) {
        this.screen = screen;
    }


    // Loads conversation list items (with optional category filter).
    protected Void loadFeed(Void... _unused) {
        // The whole items list is replaced, so any rows shown before this load are dropped when
        // the new adapter is bound.
        try {
            if (screen.categoryId != 0) {
                screen.items = SmsRepository.getInstance(screen).loadCategoryConversations(offset,
                    pageSize, screen.actionModeActive, screen.categoryId, screen.categoryLabel, screen.categoryColor);
            } else {
                screen.items = SmsRepository.getInstance(screen).loadConversationsPage(offset,
                    pageSize, screen.actionModeActive);
            }
            if (screen.items.size() > 0) {
                screen.insertDateTags();
            }
            if (screen.items.size() > 0) {
                // categoryId is compared with 0 as a number, so the processing row is added only
                // in the unfiltered feed.
                if (screen.categoryId == 0 || AppUtils.isBlank(screen.categoryId + "")) {
                    screen.addProcessingItem();
                }
            }
            screen.scheduleItemRefresh(5);
        } catch (Exception e) {
        }
        return null;
    }
    protected void showFeed(Void _unused) {
        try {
            screen.messageList.setVisibility(View.VISIBLE);
            screen.messageList.setAlpha(0);
            // A new adapter is created on each first load rather than updating the existing one.
            screen.adapter = new MainFeedAdapter(screen, screen.items, screen.messageList);
            screen.messageList.setAdapter(screen.adapter);
            screen.adapter.notifyDataSetChanged();
            // The list starts transparent and fades to full opacity over 300 ms.
            screen.messageList.animate().alpha(1).setDuration(300);
            if (screen.items.size() < 1) {
                screen.emptyView.setVisibility(View.VISIBLE);
            } else {
                screen.emptyView.setVisibility(View.GONE);
            }
            // The row count here includes date tags and the processing row. The next page is
            // requested only when more than 6 rows are present.
            if (screen.items.size() > 6) {
                new FeedMoreLoader(screen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadFeed(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showFeed(result);
    }


}
