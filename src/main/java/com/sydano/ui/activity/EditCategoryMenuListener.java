/*
 * Menu handler that opens the category editor prefilled with the current category.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.view.MenuItem;

import com.sydano.MyApplication;

class EditCategoryMenuListener implements MenuItem.OnMenuItemClickListener {
    final MainFeedScreen screen;

    EditCategoryMenuListener(MainFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Passes the same four extras as the add-sender screens: id, icon label, name and color.
        Intent intent = new Intent(screen, AddNewCategory.class);
        intent.putExtra("catId", screen.categoryId);
        intent.putExtra("catIcon", screen.categoryLabel);
        intent.putExtra("catName", screen.categoryName);
        intent.putExtra("catColorCode", screen.categoryColor);
        screen.startActivity(intent);
        // Tracking failures are swallowed, and by this point the editor has already started.
        try {
            MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Clicked on cat_edit in menu item");
        } catch (Exception ignored) {
        }
        // Returning false lets the menu continue its default handling of the click.
        return false;
    }
}
