/*
 * Loads the next page of older conversations and appends it to MainFeedScreen's list. onPreExecute
 * works out the database offset from the current list, minus its date-tag rows, and raises
 * loadingMore. loadMore reads up to 30 rows on a background thread. The category query is used
 * only when categoryId is not 0. showMore appends the page and rebuilds date tags. It then lowers
 * loadingMore and sets canLoadMore from whether the page had rows. It also switches between the
 * list and the empty-state views.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;

import java.util.ArrayList;

class FeedMoreLoader extends AsyncTask<Void, Void, Void> {
    final MainFeedScreen screen;

    /**
     * Number of rows returned by loadMore, read later by showMore on the UI thread.
     */
    private int loadedCount = 0;
    /**
     * The starting value of 50 is always overwritten in onPreExecute before loadMore runs.
     */
    int position = 50;
    int pageSize = 30;
    /**
     * Counts date-tag rows near the top of the list, so they are not counted as database rows when
     * computing the offset.
     */
    int dateTagCount = 0;
    ArrayList<MessageRecord> pageItems = new ArrayList<>();

    FeedMoreLoader(MainFeedScreen screen) {
        this.screen = screen;
    }


    // Pulls in older conversations as the user scrolls; showMore adds them and rebuilds date tags.
    protected Void loadMore(Void... _unused) {
        try {
            if (screen.categoryId != 0) {
                pageItems = SmsRepository.getInstance(screen).loadCategoryConversations(position,
                    pageSize, screen.actionModeActive, screen.categoryId, screen.categoryLabel, screen.categoryColor);
            } else {
            pageItems = SmsRepository.getInstance(screen).loadConversationsPage(position,
                pageSize, screen.actionModeActive);
            }
            loadedCount = pageItems.size();

            //update refresh
            int remaining = loadedCount;
            if(loadedCount > 10){
                // Schedules one refresh for every 5 loaded rows while at least 10 remain. For 30
                // rows, remaining goes 30, 25, 20, 15, 10, giving 5 calls at items.size()-30
                // through items.size()-10. The page is not yet appended here, so these positions
                // are measured against the list before the page joins it. Pages of 10 rows or
                // fewer schedule nothing.
                while(remaining/5 > 1){
                    screen.scheduleItemRefresh(screen.items.size() - remaining);
                    remaining = remaining - 5;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    protected void showMore(Void _unused) {
        try {
            // The page joins the list here, on the UI thread that draws it. A page of zero items
            // turns canLoadMore off, so the caller stops asking for more; any non-empty page turns
            // it back on.
            if(loadedCount > 0){
                screen.items.addAll(pageItems);
                screen.canLoadMore = true;
            }else{
                screen.canLoadMore = false;
            }
            // Date tags are rebuilt over the whole list, including the rows just appended.
            if(screen.items.size() > 0){
                screen.insertDateTags();
            }
        } catch (Exception e) {
        }
        try {
            screen.refreshProgress.setVisibility(View.GONE);
            // The adapter is told about changes only when the page had rows; an empty page leaves
            // the displayed list untouched.
            if (screen.canLoadMore) {
                screen.adapter.notifyDataSetChanged();
            }
            screen.loadingMore = false;
            // Clearing loadingMore and raising refreshPending marks that this load has finished.
            screen.refreshPending = true;

            // An empty list shows the placeholder. A category feed gets its category tag, and the
            // default feed shows the placeholder text instead.
            if (screen.items.size() < 1) {
                screen.placeImage.setVisibility(View.VISIBLE);
                screen.emptyView.setVisibility(View.VISIBLE);
                if (screen.categoryId != 0) {
                    screen.showCategoryTag();
                } else {
                    screen.placeText.setVisibility(View.VISIBLE);
                    screen.addSenderButton.setVisibility(View.INVISIBLE);
                }
            } else {
                screen.messageList.setVisibility(View.VISIBLE);
                screen.emptyView.setVisibility(View.GONE);
                screen.addSenderButton.setVisibility(View.INVISIBLE);
                screen.placeText.setVisibility(View.INVISIBLE);
                screen.placeImage.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Walks the list from the top, counting rows whose messageType parses below 1 as date tags. It
     * stops after the row headed "Earlier" or once 5 tags are counted. A row whose messageType
     * does not parse ends the scan early, keeping the count so far.
     */
    @Override
    protected void onPreExecute() {
        //detect how many dates are displaying
        try {
            for (int i = 0; i < screen.items.size(); i++) {
                if (Integer.parseInt(screen.items.get(i).messageType) < 1) {
                    dateTagCount++;
                }
                String itemText = screen.items.get(i).dateHeader;
                if (itemText.equalsIgnoreCase("Earlier")) {
                    break;
                }
                if (dateTagCount > 4) {
                    break;
                }
            }
        } catch (Exception e) {
        }
        try {
            // Flags are set before loading starts: loadingMore stays true and canLoadMore false
            // until showMore runs.
            screen.refreshPending = false;
            screen.loadingMore = true;
            screen.canLoadMore = false;
            // Example: 40 rows with 3 tag rows counted gives a database offset of 37.
            position = screen.items.size() - dateTagCount;
        } catch (Exception e) {
        }

    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadMore(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showMore(result);
    }


}
