/*
 * Closes the tooltip's popup when run; any exception from the dismiss is ignored, so a call
 * arriving after the window is gone does not crash.
 */
package com.sydano.ui.activity;

class PopupDismissRunnable implements Runnable
{
    final PopupTouchListener listener;

    PopupDismissRunnable(PopupTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            this.listener.tooltip.popup.dismiss();
        }
        catch (Exception ex) {}
    }
}
