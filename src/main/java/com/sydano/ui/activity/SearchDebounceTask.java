/*
 * Timer task that starts the text lookup once the search debounce delay has passed.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;

import java.util.TimerTask;

class SearchDebounceTask extends TimerTask {
    final SearchQueryListener owner;

    SearchDebounceTask(SearchQueryListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reads searchText when it runs, so the lookup uses the latest query; the lookup runs on
        // the thread pool rather than on the timer thread.
        new TextLookupTask(owner.screen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner.screen.searchText);
    }
}
