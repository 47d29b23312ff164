/*
 * Toggles the SIM chooser panel on the message detail screen. Opening it fills in the carrier
 * names of both subscriptions and wires each SIM row to Sim1SelectListener or Sim2SelectListener,
 * which save that subscription as the default and refresh the feed. Closing only hides the panel,
 * and each tap is logged.
 */
package com.sydano.ui.activity;

import android.annotation.TargetApi;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydano.MyApplication;
import com.sydano.R;

class SimChooserClickListener implements View.OnClickListener {
    final ActivitySenderFeeds feeds;
    final SubscriptionManager subscriptionManager;
    /**
     * Must hold at least two ids: index 0 belongs to sim1Layout and index 1 to sim2Layout, and a
     * shorter array throws on open.
     */
    final int[] subscriptionIds;
    final LinearLayout sim1Layout;
    final LinearLayout sim2Layout;

    SimChooserClickListener(ActivitySenderFeeds feeds, SubscriptionManager subscriptionManager, int[] subscriptionIds, LinearLayout sim1Layout, LinearLayout sim2Layout) {
        this.feeds = feeds;
        this.subscriptionManager = subscriptionManager;
        this.subscriptionIds = subscriptionIds;
        this.sim1Layout = sim1Layout;
        this.sim2Layout = sim2Layout;
    }

    @Override
    @TargetApi(22)
    public void onClick(View v) {
        if (feeds.simChooserView.getVisibility() == View.VISIBLE) {
            feeds.simChooserView.setVisibility(View.GONE);
        } else {
            feeds.simChooserView.setVisibility(View.VISIBLE);
            TextView sim1Text = feeds.findViewById(R.id.tv_sim1);
            TextView sim2Text = feeds.findViewById(R.id.tv_sim2);
            // A subscription that is no longer active (its SIM removed) has no info and no name.
            SubscriptionInfo sim1 = subscriptionManager.getActiveSubscriptionInfo(subscriptionIds[0]);
            SubscriptionInfo sim2 = subscriptionManager.getActiveSubscriptionInfo(subscriptionIds[1]);
            sim1Text.setText(sim1 == null ? "" : sim1.getCarrierName().toString());
            sim2Text.setText(sim2 == null ? "" : sim2.getCarrierName().toString());
            // Listeners are set again on every open, and each replaces the row's previous one, so
            // a tap fires only once.
            sim1Layout.setOnClickListener(new Sim1SelectListener(this));
            sim2Layout.setOnClickListener(new Sim2SelectListener(this));
        }
        // Logged on both opening and closing; errors are swallowed.
        try {
            MyApplication.getInstance().trackEvent("Tap",
                    "Message Detail screen", "To choose default sim");
        } catch (Exception ignored) {
        }
    }
}
