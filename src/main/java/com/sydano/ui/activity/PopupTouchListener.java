/*
 * Intercepts touches on the tooltip popup and, for a touch outside it, schedules the popup to
 * close 100 ms later.
 */
package com.sydano.ui.activity;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener
{
    final TooltipPopup tooltip;

    PopupTouchListener(TooltipPopup tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // 4 is MotionEvent.ACTION_OUTSIDE
        final boolean isOutside = motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE;
        if (isOutside) {
            try {
                // new Handler() uses the calling thread's looper, which for touch events is the
                // main thread.
                new Handler().postDelayed(new PopupDismissRunnable(this), 100L);
            }
            catch (Exception ex) {}
        }
        // Only outside touches are consumed; touches inside return false and reach the popup
        // normally.
        return isOutside;
    }
}
