/*
 * Row holder for SenderFeedAdapter. It looks up the AdView by id once, when the holder is created,
 * so that binding can reach it directly.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.sydano.R;

public class AdViewHolder2
extends RecyclerView.ViewHolder {
    /**
     * Public, so the adapter can load or hide the ad on each bind without another findViewById.
     */
    public AdView adView;
    final SenderFeedAdapter adapter;

    public AdViewHolder2(SenderFeedAdapter senderFeedAdapter, View view) {
        super(view);
        this.adapter = senderFeedAdapter;
        this.adView = view.findViewById(R.id.adView);
    }
}
