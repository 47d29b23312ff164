package com.sydano.ui.activity;

import androidx.appcompat.widget.SearchView;

import com.sydano.utility.AppUtils;

import java.util.Timer;

/**
 * Filters the feed as the query changes, debouncing lookups by 300 ms.
 */
class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MainFeedScreen screen;
    // The timer of the lookup the latest keystroke scheduled.
    Timer timer = new Timer();

    SearchQueryListener(MainFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Each change cancels the lookup an earlier keystroke scheduled, so only the last one
        // within 300 ms runs.
        timer.cancel();
        screen.searchText = query;
        // Blank query restores the full unfiltered list.
        if (AppUtils.isBlank(query)) {
            timer.cancel();
            screen.adapter.setItems(screen.items);
            screen.adapter.notifyDataSetChanged();
            screen.searchText = "";
        } else {
            query = query.trim();
            query = query.toLowerCase();
            // Queries of one character after trimming trigger no lookup.
            if (query.length() > 1) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(new SearchDebounceTask(this), 300);
            }
        }
        return false;
    }
}
