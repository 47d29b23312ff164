/*
 * Click handler for the label list's Inbox row (type 6). It resets the main feed screen's category
 * through that screen's shared instance, then closes the sliding drawer.
 */
package com.sydano.adapter;

import android.view.View;

import com.sydano.ui.activity.MainFeedScreen;
import com.sydano.ui.fragments.SlidingDrawerFragment;

class InboxClickListener implements View.OnClickListener {
    final LabelListAdapter adapter;

    InboxClickListener(LabelListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        MainFeedScreen.getInstance().resetCategory();
        SlidingDrawerFragment.getInstance().closeDrawer();
    }
}
