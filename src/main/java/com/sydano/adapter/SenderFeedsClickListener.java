/*
 * Opens ActivitySenderFeeds for one AttendAdapter item, passing that item's fields as extras and
 * starting the screen from the adapter's screen.
 */
package com.sydano.adapter;

import android.content.Intent;
import android.view.View;

import com.sydano.ui.activity.ActivitySenderFeeds;

class SenderFeedsClickListener implements View.OnClickListener {

    final int position;
    final AttendAdapter adapter;

    SenderFeedsClickListener(AttendAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.screen, ActivitySenderFeeds.class);
        // The extra keys do not follow the field names: address goes under origin, color under
        // ccode, email under catName and displayName under mfrom.
        intent.putExtra("senders", adapter.items.get(position).senders);
        intent.putExtra("mfrom", adapter.items.get(position).displayName);
        intent.putExtra("origin", adapter.items.get(position).address);
        intent.putExtra("ref", "attendTo");
        intent.putExtra("ccode",adapter.items.get(position).color);
        intent.putExtra("catName",adapter.items.get(position).email);
        intent.putExtra("CatId",adapter.items.get(position).categoryId);
        adapter.screen.startActivity(intent);
    }
}
