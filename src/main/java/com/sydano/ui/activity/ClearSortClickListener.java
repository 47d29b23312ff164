/*
 * Clears the sender feed's sort, then starts a new feed screen with the current sender, address
 * and category extras and finishes this one, so the new instance replaces it. The tap is logged
 * last.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.view.View;

import com.sydano.MyApplication;

class ClearSortClickListener implements android.view.View.OnClickListener {

    final ActivitySenderFeeds feeds;

    ClearSortClickListener(ActivitySenderFeeds activitySenderFeeds) {

        feeds = activitySenderFeeds;
    }

    public void onClick(View view) {

        feeds.clearSorting();

        Intent intent = new Intent().setClass(feeds.getBaseContext(), ActivitySenderFeeds.class);
        intent.putExtra("mfrom", feeds.senderName);
        intent.putExtra("origin", feeds.address);
        intent.putExtra("ref", "mainfeed");
        intent.putExtra("catName", feeds.categoryName);
        intent.putExtra("ccode", feeds.categoryCode);
        intent.putExtra("CatId", feeds.categoryId);
        // The new screen starts before this one finishes. "ref" is always "mainfeed", whatever
        // extras started the current screen.
        feeds.startActivity(intent);
        feeds.finish();

        try {
            MyApplication.getInstance().trackEvent("Tap", "Message Detail screen", "Tapped on clear sorting");
        } catch (Exception ex) {
        }
    }
}
