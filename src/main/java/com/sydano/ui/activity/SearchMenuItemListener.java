package com.sydano.ui.activity;

import androidx.core.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydano.MyApplication;

/**
 * Hides the attend layout and attend icon while the search action view is expanded, and restores
 * both on collapse.
 */
class SearchMenuItemListener implements MenuItemCompat.OnActionExpandListener {
    final MainFeedScreen screen;
    final RelativeLayout attendLayout;

    SearchMenuItemListener(MainFeedScreen screen, RelativeLayout attendLayout) {
        this.screen = screen;
        this.attendLayout = attendLayout;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        attendLayout.setVisibility(View.GONE);
        // attendMenuItem must already be set on the screen before the search view expands.
        screen.attendMenuItem.setVisible(false);
        // Tracking errors are dropped so the expansion still goes ahead.
        try {
            MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Clicked on Search icon.");
        } catch (Exception ignored) {
        }
        // Returning true lets the search view expand; false would keep it collapsed.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        attendLayout.setVisibility(View.VISIBLE);
        screen.attendMenuItem.setVisible(true);
        // Returning true lets the collapse go ahead; nothing is tracked on collapse.
        return true;
    }
}
