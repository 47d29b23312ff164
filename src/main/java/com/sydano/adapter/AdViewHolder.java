/*
 * Row holder for the main feed that looks up its ad view once, at construction, and keeps a link
 * back to the adapter that created it.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.sydano.R;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public AdView adView;
    final MainFeedAdapter adapter;

    public AdViewHolder(MainFeedAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.adView = view.findViewById(R.id.adView);
    }
}
