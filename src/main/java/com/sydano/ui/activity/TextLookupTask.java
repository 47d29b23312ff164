/*
 * Searches messages for MainFeedScreen. The first page of matching records is loaded and filtered
 * on a background thread, then shown in the adapter on the UI thread.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;

class TextLookupTask extends AsyncTask<String, Void, Void> {
    final MainFeedScreen screen;

    TextLookupTask(MainFeedScreen screen) {
        this.screen = screen;
    }

    protected Void lookupText(String... params) {
        // Runs SMS search and applies the in-memory text filter.
        try{
            String search = params[0];
            // Use SmsRepository for searching (returns MessageRecord list)
            screen.searchItems = SmsRepository.getInstance(screen).searchSmsPage(search, 0);
            screen.filterItems(search);
        }catch(Exception e){
        }
        return null;
    }

    protected void showLookup(Void result) {
        // Results are shown only while the screen's search text is still non-empty, so a search
        // that finishes after the box is cleared does not replace the feed.
        if (screen.searchText.length() > 0) {
            screen.adapter.setItems(screen.searchItems);
           screen.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        return lookupText(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showLookup(result);
    }
}
