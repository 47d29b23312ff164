/*
 * Click handler for one row of the category popup, holding its CategoryAdapter and the row
 * position. With no select listener it acts on the current ActivitySenderFeeds instance; with one,
 * it reports the row's ThreadInfo together with the adapter's mode. After either path, the
 * adapter's dialog manager is dismissed when it is set.
 */
package com.sydano.adapter;

import android.view.View;

import com.sydano.model.ThreadInfo;
import com.sydano.ui.activity.ActivitySenderFeeds;

class CategoryClickListener implements View.OnClickListener {

    final CategoryAdapter owner;
    final int position;

    CategoryClickListener(CategoryAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        // With no select listener the click goes to the sender feeds screen: "Block" blocks the
        // sender, any other title changes the category using categoryId.
        if (owner.selectListener == null) {
            // The title is read without a null check; CategoryAdapter's constructor removes
            // untitled entries before any row exists.
            if(((ThreadInfo) owner.items.get(position)).title.equals("Block"))
            {
                ActivitySenderFeeds.getInstance().blockSender();
            }
            else {
                ActivitySenderFeeds.getInstance().changeCategory(((ThreadInfo) owner.items.get(position)).categoryId);
            }
        } else {

            owner.selectListener.onCategorySelected(owner.mode, (ThreadInfo) owner.items.get(position));
            if (owner.dialogManager != null) {
                owner.dialogManager.dismissDialog();
            }
        }
        if (owner.dialogManager != null) {
            owner.dialogManager.dismissDialog();
        }
    }
}
