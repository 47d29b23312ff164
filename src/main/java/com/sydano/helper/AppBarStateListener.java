/*
 * Maps each AppBarLayout offset change to EXPANDED, COLLAPSED or IDLE and calls onStateChanged
 * only when that state differs from the one stored last, so scrolling within one range gives a
 * single callback.
 */
package com.sydano.helper;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Starting at IDLE means an initial offset in the middle range triggers no callback.
     */
    private AppBarState state = AppBarState.IDLE;

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState appBarState);

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (this.state != AppBarState.EXPANDED) {
                onStateChanged(appBarLayout, AppBarState.EXPANDED);
            }
            this.state = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (this.state != AppBarState.COLLAPSED) {
                onStateChanged(appBarLayout, AppBarState.COLLAPSED);
            }
            this.state = AppBarState.COLLAPSED;
        } else {
            if (this.state != AppBarState.IDLE) {
                onStateChanged(appBarLayout, AppBarState.IDLE);
            }
            this.state = AppBarState.IDLE;
        }
    }
}
