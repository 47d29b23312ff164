/*
 * TimerTask run 300 ms after the last keystroke, on the Timer's own thread. It starts
 * ContactsLoader unless one is already loading.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;

import java.util.TimerTask;

class SearchDelayTask extends TimerTask {
    // Debounces NewMessage search input and triggers ContactsLoader.
    final SearchTextWatcher watcher;

    SearchDelayTask(SearchTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        if (!watcher.activity.isLoading) {
            new ContactsLoader(watcher.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // ContactsLoader.showContacts checks this flag and, while it is non-blank, runs one
            // more load for the latest query.
            watcher.activity.pendingSearch = "Yes";
        }
    }
}
