/*
 * Click listener that does nothing when tapped and only holds a reference to its MainFeedAdapter.
 */
package com.sydano.adapter;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final MainFeedAdapter adapter;

    NoOpClickListener(MainFeedAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
    }
}
