/*
 * Menu handler that opens the sender selection screen for the current category, passing the same
 * four category extras as the add-sender button, and logs the tap.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.view.MenuItem;

import com.sydano.MyApplication;

class ViewSendersMenuListener implements MenuItem.OnMenuItemClickListener {
    final MainFeedScreen screen;

    ViewSendersMenuListener(MainFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(screen, SenderSelectionActivity.class);
        intent.putExtra("catId", screen.categoryId);
        intent.putExtra("catIcon", screen.categoryLabel);
        intent.putExtra("catName", screen.categoryName);
        intent.putExtra("catColorCode", screen.categoryColor);
        screen.startActivity(intent);
        // Tracking failures are swallowed, and by this point the screen has already started.
        try {
            MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Clicked on Add senders in menu item");
        } catch (Exception ignored) {
        }
        // Returning false leaves the click to the menu's default handling.
        return false;
    }
}
