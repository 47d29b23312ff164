/*
 * Shows the promo coach mark over the feed when its first row has messageType "-2". It records the
 * showing in preferences, hides the FAB and sizes two overlay layers to the screen height minus
 * the toolbar, the status bar and a 90 dp band. It then shows all four overlay layouts and wires
 * Got It to PromoGotItListener. Any exception drops the coach mark silently.
 */
package com.sydano.ui.activity;

import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydano.R;

class PromoCoachMarkRunnable implements Runnable {
    final MainFeedScreen screen;

    PromoCoachMarkRunnable(MainFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        try {
            if (screen.items.get(0).messageType.equals("-2")) {
                // The flag is saved with apply before the views change, so it is stored even if a
                // later step throws.
                SharedPreferences.Editor editor = screen.prefs.edit();
                editor.putBoolean("promoCoachMark", true);
                editor.apply();
                // The FAB stays hidden until Got It restores it.
                screen.fab.setVisibility(View.GONE);
                FrameLayout promoLayout = screen.findViewById(R.id.frame_fore_promo_main);
                FrameLayout promoBlackLayout = screen.findViewById(R.id.frame_fore_promo_main_black);
                FrameLayout promoForeLayout = screen.findViewById(R.id.frame_fore_promo);
                FrameLayout blackTransLayout = screen.findViewById(R.id.frame_fore_black_trans);
                // Scrolls back to the first row before the overlay is laid out.
                screen.messageList.scrollToPosition(0);
                int actionBarHeight = 0;
                TypedValue tv = new TypedValue();
                // The toolbar height stays 0 when the theme defines no actionBarSize.
                if (screen.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, screen.getResources().getDisplayMetrics());
                }
                int statusHeight = 0;
                // status_bar_height is looked up in the platform's resources, and the height stays
                // 0 if the lookup finds nothing.
                int resourceId = screen.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusHeight = screen.getResources().getDimensionPixelSize(resourceId);
                }
                int buttonNavigationHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, screen.getResources().getDisplayMetrics());
                // For example, 1920 - 168 (toolbar) - 270 (90 dp at density 3) - 72 (status bar) =
                // 1410 pixels, and the layer is pinned to the bottom.
                int blackHeight = screen.getResources().getDisplayMetrics().heightPixels - actionBarHeight - buttonNavigationHeight - statusHeight;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, blackHeight);
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                promoBlackLayout.setLayoutParams(params);
                // An alpha of 220 out of 255 darkens the dark layer's foreground while leaving it
                // slightly see-through.
                promoBlackLayout.getForeground().setAlpha(220);
                FrameLayout.LayoutParams paramsFore = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, blackHeight);
                paramsFore.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                promoForeLayout.setLayoutParams(paramsFore);

                promoLayout.setVisibility(View.VISIBLE);
                promoBlackLayout.setVisibility(View.VISIBLE);
                promoForeLayout.setVisibility(View.VISIBLE);
                blackTransLayout.setVisibility(View.VISIBLE);

                TextView gotIt = screen.findViewById(R.id.got_it_promo);
                // The listener gets the four layouts so it can hide the same views shown here.
                gotIt.setOnClickListener(new PromoGotItListener(this, promoLayout, promoBlackLayout, promoForeLayout, blackTransLayout));
            }
        } catch (Exception ignored) {
        }
    }
}
