/*
 * Menu handler that asks for confirmation before a category is deleted; the deletion itself
 * happens in DeleteCategoryConfirmListener when Delete is pressed.
 */
package com.sydano.ui.activity;

import androidx.appcompat.app.AlertDialog;
import android.view.MenuItem;

import com.sydano.MyApplication;

class DeleteCategoryMenuListener implements MenuItem.OnMenuItemClickListener {
    final MainFeedScreen screen;

    DeleteCategoryMenuListener(MainFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            if (screen.items.size() > 0) {
            }
            // Cancel has no listener, so it only dismisses the dialog; any exception while
            // building the dialog or tracking is dropped.
            AlertDialog.Builder adb = new AlertDialog.Builder(screen);
            adb.setMessage("Are you sure you want to delete this category?").setPositiveButton("Delete", new DeleteCategoryConfirmListener(this)
            ).setNegativeButton("Cancel", null
            ).show();
            MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Clicked on delete category in menu item");
        } catch (Exception ignored) {
        }
        // Returning false leaves the click open to the menu's default handling.
        return false;
    }
}
