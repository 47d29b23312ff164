/*
 * Click handler for a category row. It closes the drawer, opens the category on the main feed
 * screen, marks the row's ThreadInfo and rebinds that one row, then calls touchCategoryTime in the
 * repository. Finally it records the position as the adapter's selectedPosition, which
 * updateItem's edit and remove actions later target.
 */
package com.sydano.adapter;

import android.view.View;

import com.sydano.database.SmsRepository;
import com.sydano.model.ThreadInfo;
import com.sydano.ui.activity.MainFeedScreen;
import com.sydano.ui.fragments.SlidingDrawerFragment;

class ItemOpenListener implements View.OnClickListener {
    final LabelListAdapter adapter;
    final ThreadInfo item;
    final int position;

    ItemOpenListener(LabelListAdapter adapter, ThreadInfo item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    public void onClick(View view) {
        SlidingDrawerFragment.getInstance().closeDrawer();
        MainFeedScreen.getInstance().openCategory(this.item.categoryId, this.item.title, this.item.iconName, this.item.color);
        // Zeroing senderCount hides the count badge when the row is rebound.
        this.item.senderCount = 0;
        this.item.starred = true;
        this.adapter.notifyItemChanged(this.position);
        SmsRepository.getInstance(this.adapter.context).touchCategoryTime(this.item.categoryId);
        this.adapter.selectedPosition = this.position;
    }
}
