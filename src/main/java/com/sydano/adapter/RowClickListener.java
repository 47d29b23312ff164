package com.sydano.adapter;

import android.view.View;

import com.sydano.prefs.AppPreferences;
import com.sydano.ui.dialogs.DialogManager;

/**
 * When notifications are on and the item's readFlag is not "1", asks through a read-all dialog;
 * otherwise marks all rows from the same sender read directly.
 */
class RowClickListener implements View.OnClickListener {

    final MainFeedAdapter adapter;
    final int position;

    RowClickListener(MainFeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        if (AppPreferences.getInstance(this.adapter.context).isAskReadAll() && !MainFeedAdapter.feedItems.get(this.position).readFlag.equals("1")) {
            // The position is stored as the view id and read back as the dialog's index.
            view.setId(this.position);
            new DialogManager(this.adapter.context).showReadAllDialog(adapter, view.getId(), MainFeedAdapter.feedItems.get(this.position).dateHeader);
            return;
        }
        this.adapter.markSameSenderRead(this.position);
    }
}
