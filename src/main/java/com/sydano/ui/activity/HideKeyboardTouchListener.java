/*
 * Touch listener that hides the soft keyboard on any touch, using the window token of the address
 * preview.
 */
package com.sydano.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {
    // Hides the keyboard when the user taps outside NewMessage inputs.
    final NewMessage activity;

    HideKeyboardTouchListener(NewMessage activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.addressPreview.getWindowToken(), 0);
        // Returning false leaves the touch unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
