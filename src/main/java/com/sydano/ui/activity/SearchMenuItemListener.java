package com.sydano.ui.activity;

import androidx.core.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydano.MyApplication;

/**
 * Hides the search layout and attend icon while the search action view is expanded, and restores
 * both on collapse.
 */
class SearchMenuItemListener implements MenuItemCompat.OnActionExpandListener {
    final MainFeedScreen screen;
    final RelativeLayout searchLayout;

    SearchMenuItemListener(MainFeedScreen screen, RelativeLayout searchLayout) {
        this.screen = screen;
        this.searchLayout = searchLayout;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        searchLayout.setVisibility(View.GONE);
        screen.attendMenuItem.setVisible(false);
        try {
            MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Clicked on Search icon.");
        } catch (Exception ignored) {
        }
        // Returning true lets the menu item actually expand.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        searchLayout.setVisibility(View.VISIBLE);
        screen.attendMenuItem.setVisible(true);
        // Returning true lets the menu item actually collapse.
        return true;
    }
}
