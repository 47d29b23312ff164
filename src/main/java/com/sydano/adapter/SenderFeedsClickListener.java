package com.sydano.adapter;

import android.content.Intent;
import android.view.View;

import com.sydano.ui.activity.ActivitySenderFeeds;

class SenderFeedsClickListener implements View.OnClickListener {

    final int position;
    final AttendAdapter adp;

    SenderFeedsClickListener(AttendAdapter adap, int position) {
        this.adp = adap;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The extras map item fields onto keys whose names differ from those fields, so the
        // receiving screen depends on this exact pairing.
        Intent intent = new Intent(adp.screen, ActivitySenderFeeds.class);
        intent.putExtra("senders", adp.items.get(position).senders);
        intent.putExtra("mfrom", adp.items.get(position).displayName);
        intent.putExtra("origin", adp.items.get(position).address);
        // "ref" marks this screen as the origin of the launch.
        intent.putExtra("ref", "attendTo");
        intent.putExtra("ccode",adp.items.get(position).color);
        intent.putExtra("catName",adp.items.get(position).email);
        intent.putExtra("CatId",adp.items.get(position).categoryId);
        adp.screen.startActivity(intent);
    }
}
