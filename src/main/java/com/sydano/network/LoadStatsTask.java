/*
 * Counts five usage figures from SmsRepository on a background thread, measured against the stored
 * last sync time, and hands them with that time to ApiClient.postUserAnalysis on the UI thread.
 */
package com.sydano.network;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;
import com.sydano.prefs.AppPreferences;

import java.util.ArrayList;

/**
 * Counts the usage figures in the background (unread since the last app start, attend-to
 * entries, blocked and promotional senders), then posts them through postUserAnalysis.
 */
class LoadStatsTask extends AsyncTask<Void, Void, int[]> {
    final ApiClient client;
    /**
     * Kept as a field so onPostExecute sends the same time the counts were taken against; 0 when
     * none was recorded.
     */
    long lastSyncTime;

    LoadStatsTask(ApiClient client) {
        this.client = client;
    }

    @Override
    protected int[] doInBackground(Void... params) {
        SmsRepository repo = SmsRepository.getInstance(this.client.context);
        lastSyncTime = AppPreferences.getInstance(this.client.context).getLastSyncTime();
        ArrayList readUnread = repo.countReadAndUnreadSince(lastSyncTime);
        // The slots go to postUserAnalysis by position, so their order must match its parameter
        // order.
        int[] counts = new int[5];
        counts[0] = repo.countPromoNewer(lastSyncTime);
        counts[1] = (Integer) readUnread.get(1);
        counts[2] = repo.countAttendEntries();
        counts[3] = repo.loadBlockedSenders().size();
        counts[4] = repo.countCategorySenders(24, "0");
        return counts;
    }

    @Override
    protected void onPostExecute(int[] counts) {
        this.client.postUserAnalysis(counts[0], counts[1], counts[2], counts[3], counts[4], "" + lastSyncTime);
    }
}
