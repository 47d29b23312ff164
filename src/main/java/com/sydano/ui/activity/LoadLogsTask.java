/*
 * Fetches activity logs page by page off the main thread, then on the main thread appends each
 * page to the static ActivityLogs.logList and refreshes the adapter.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.sydano.database.SmsRepository;

import java.util.ArrayList;

class LoadLogsTask extends AsyncTask<Void, Void, Void>
{
    final ActivityLogs logs;
    ArrayList page;
    LoadLogsTask(ActivityLogs logs) {
        this.logs = logs;
    }
    @Override
    protected void onPreExecute() {
    }
    protected Void loadLogs(final Void... params) {
        try {
            // The current list size and the screen's logFilter go to the repository, so each later
            // task passes a larger size as pages are appended.
            final int size = ActivityLogs.logList.size();
            final ArrayList uboxLog = SmsRepository.getInstance(this.logs).loadUboxLog(size, this.logs.logFilter);
            if (uboxLog.size() > 0) {
                page = uboxLog;
            }
            else {
                // An empty page clears hasMore, which ends the chain after this task; an exception
                // only logs and leaves hasMore as it was, so the next task asks again with the
                // same size.
                this.logs.hasMore = false;
            }
        }
        catch (Exception ex) {
            Log.e("Ubox", "error LoadLogsTaskendless==" + ex);
        }
        return null;
    }
    protected void onLogsLoaded(final Void result) {
        if (page != null) {
            ActivityLogs.logList.addAll(page);
        }
        this.logs.logAdapter.notifyDataSetChanged();
        // Keeps loading the next page until nothing more comes back
        if (this.logs.hasMore) {
            new LoadLogsTask(this.logs).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
        }
    }
    @Override
    protected Void doInBackground(final Void... params) {
        return loadLogs(params);
    }
    @Override
    protected void onPostExecute(final Void result) {
        onLogsLoaded(result);
    }
}
