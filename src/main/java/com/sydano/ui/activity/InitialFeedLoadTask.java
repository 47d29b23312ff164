/*
 * Loads the first page of deleted conversations for the trash screen off the UI thread, then
 * either shows the empty state or installs a new TrashAdapter and starts a MoreFeedLoadTask for
 * the next page. The Trash activity holds the shared state, items, adapter, hasMore and
 * moreLoadTask, which these tasks and the scroll listener all read and write.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.sydano.adapter.TrashAdapter;
import com.sydano.database.SmsRepository;

class InitialFeedLoadTask extends AsyncTask<Void, Void, Void> {
    final Trash trash;

    /**
     * First page: 15 rows starting at offset 0.
     */
    int offset = 0, pageSize = 15;

    InitialFeedLoadTask(Trash trash) {
        super();
        this.trash = trash;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // If the query throws, trash.items keeps its earlier value; a null list then makes
            // onPostExecute throw into its logging catch.
            trash.items = SmsRepository.getInstance(trash).loadDeletedConversations(offset, pageSize, trash.selectAll);
        } catch (Exception ex) {
            Log.e("Tinbox", "getting error here1=" + ex);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            if (trash.items.size() == 0) {
                trash.updateEmptyState();
            } else {
                trash.adapter = new TrashAdapter(trash, trash.items, trash.recyclerView);
                trash.recyclerView.setAdapter(trash.adapter);
                trash.recyclerView.setHasFixedSize(true);
                trash.adapter.notifyDataSetChanged();
                trash.clearButton.show();
                // The next page is fetched at once; its onPreExecute runs during this call and
                // sets its offset from items.size(), e.g. 15 after a full first page.
                trash.moreLoadTask = new MoreFeedLoadTask(trash);
                trash.moreLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                // hasMore stays false until that task finds more rows in its onPostExecute.
                trash.hasMore = false;
            }
        } catch (Exception ex) {
            Log.e("Tinbox", "error in publishing main feed=" + ex);
        }
    }
}
