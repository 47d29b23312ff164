/*
 * Handles a tap that opens category 24 in the main feed, then posts a CategoryRefreshRunnable
 * through the adapter's handler so that category's time is touched 500 ms later.
 */
package com.sydano.adapter;

import android.view.View;

import com.sydano.database.SmsRepository;
import com.sydano.ui.activity.MainFeedScreen;

/**
 * Opens category 24 after first removing any pending swiped row.
 */
class ActionClickListener implements View.OnClickListener {
    final MainFeedAdapter adapter;

    ActionClickListener(MainFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.promoBound = false;
        if(adapter.getSwipedRows().size()>0){
            adapter.removeItem(adapter.getSwipedRows().get(0).position);
        }
        // The category id is passed as a string, and the first three entries of the returned array
        // feed openCategory.
        String[] categoryInfo = SmsRepository.getInstance(adapter.context).getCategoryInfo(24+"");
        MainFeedScreen.getInstance().openCategory(24,categoryInfo[0],categoryInfo[1],categoryInfo[2]);
        adapter.handler.postDelayed(new CategoryRefreshRunnable(this), 500);
    }
}
