/*
 * Fetches the next page of deleted conversations for the trash screen in the background and
 * appends it to trash.items. onPreExecute marks a load as running and clears hasMore, so the
 * scroll listener starts no second task. onPostExecute sets hasMore again only if rows came back,
 * then hides the spinner and redraws.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;

import java.util.ArrayList;

class MoreFeedLoadTask extends AsyncTask<Void, Void, Void> {
    final Trash trash;

    private int loadedCount = 0;
    /**
     * The starting offset is replaced in onPreExecute by the current list size; each page asks for
     * 20 rows.
     */
    int offset = 65, pageSize = 20;
    private ArrayList<MessageRecord> items;

    MoreFeedLoadTask(Trash trash) {
        super();
        this.trash = trash;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            items = SmsRepository.getInstance(trash).loadDeletedConversations(offset, pageSize, trash.selectAll);
            // If the query throws, loadedCount stays 0 and nothing is appended.
            loadedCount = items.size();
        } catch (Exception exception) {
            Log.e("Ubox", "Error fond in doinbackground=" + exception.getMessage());
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        try {
            trash.isLoadingMore = true;
            trash.hasMore = false;
            // The page starts right after the rows already held, e.g. 35 loaded rows give offset
            // 35.
            offset = trash.items.size();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            // The page joins the list here, on the UI thread that draws it.
            if (loadedCount > 0) {
                trash.items.addAll(items);
                trash.hasMore = true;
            } else {
                // An empty page ends paging, because hasMore stays false and no further load
                // starts.
                trash.hasMore = false;
            }
            trash.loadingIcon.clearAnimation();
            trash.loadingIcon.setVisibility(View.GONE);
            trash.adapter.notifyDataSetChanged();
            trash.isLoadingMore = false;
        } catch (Exception ignored) {
        }
    }
}
