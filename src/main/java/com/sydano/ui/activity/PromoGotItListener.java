/*
 * Dismisses the promo coach mark that PromoCoachMarkRunnable set up: it hides the four overlay
 * layouts, brings the FAB back and logs the tap.
 */
package com.sydano.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.sydano.MyApplication;

class PromoGotItListener implements View.OnClickListener {
    final PromoCoachMarkRunnable parent;
    /**
     * These are the four layers that PromoCoachMarkRunnable made visible.
     */
    final FrameLayout promoLayout;
    final FrameLayout promoBlackLayout;
    final FrameLayout promoForeLayout;
    final FrameLayout blackTransLayout;

    PromoGotItListener(PromoCoachMarkRunnable parent, FrameLayout promoLayout, FrameLayout promoBlackLayout,
                       FrameLayout promoForeLayout, FrameLayout blackTransLayout) {
        this.parent = parent;
        this.promoLayout = promoLayout;
        this.promoBlackLayout = promoBlackLayout;
        this.promoForeLayout = promoForeLayout;
        this.blackTransLayout = blackTransLayout;
    }

    @Override
    public void onClick(View v) {
        promoLayout.setVisibility(View.GONE);
        promoBlackLayout.setVisibility(View.GONE);
        promoForeLayout.setVisibility(View.GONE);
        blackTransLayout.setVisibility(View.GONE);
        // The FAB is reached through the parent runnable's screen, which undoes the hiding done
        // when the coach mark opened.
        parent.screen.fab.setVisibility(View.VISIBLE);
        try {
            MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "In promo coach mark Got It");
        } catch (Exception ignored) {
        }
    }
}
