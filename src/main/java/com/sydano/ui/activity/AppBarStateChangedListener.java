/*
 * Recolors the attend screen's toolbar as its app bar moves, solid primary color when collapsed
 * and transparent when expanded, and records on the shared screen whether the bar was last fully
 * expanded.
 */
package com.sydano.ui.activity;

import android.graphics.Color;
import com.google.android.material.appbar.AppBarLayout;
import androidx.core.content.ContextCompat;

import com.sydano.R;
import com.sydano.helper.AppBarState;
import com.sydano.helper.AppBarStateListener;

class AppBarStateChangedListener extends AppBarStateListener
{
    final AttendToMainScreen screen;

    AppBarStateChangedListener(AttendToMainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onStateChanged(final AppBarLayout appBarLayout, final AppBarState appBarState) {
        // isExpanded keeps the last settled state, so IDLE can tell where the bar came from: IDLE
        // after COLLAPSED turns the toolbar transparent as the bar starts opening, while IDLE
        // after EXPANDED changes nothing.
        if (appBarState.equals(AppBarState.COLLAPSED)) {
            this.screen.isExpanded = false;
            this.screen.toolbar.setBackgroundColor(ContextCompat.getColor(this.screen, R.color.primary_500));
        }
        else if (appBarState.equals(AppBarState.IDLE) && !this.screen.isExpanded) {
            this.screen.toolbar.setBackgroundColor(Color.TRANSPARENT);
        }
        else if (appBarState.equals(AppBarState.EXPANDED)) {
            this.screen.isExpanded = true;
            this.screen.toolbar.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
