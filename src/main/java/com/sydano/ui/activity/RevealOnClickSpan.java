/*
 * Clickable text span on the splash screen that makes a given TextView visible when tapped; it
 * never hides it again, so repeat taps change nothing.
 */
package com.sydano.ui.activity;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

class RevealOnClickSpan extends ClickableSpan {
    final SplashActivity splashActivity;
    final TextView textView;

    RevealOnClickSpan(SplashActivity splashActivity, TextView textView) {
        this.splashActivity = splashActivity;
        this.textView = textView;
    }

    @Override
    public void onClick(View widget) {
        textView.setVisibility(View.VISIBLE);
    }
}
