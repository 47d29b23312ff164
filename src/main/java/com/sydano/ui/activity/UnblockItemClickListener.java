package com.sydano.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sydano.MyApplication;
import com.sydano.database.SmsRepository;

/**
 * Unblocks the tapped sender and updates the list. When the last one is removed, the hint closes
 * and the empty state shows.
 */
class UnblockItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final ActivitySenders senders;

    UnblockItemClickListener(ActivitySenders sendersActivity) {
        senders = sendersActivity;
    }

    public void onItemClick(AdapterView parent, View v, int position, long id) {

        // The address is read before remove, because remove shifts the later items down one index.
        String address = senders.blockedSenders.get(position).address;
        Toast.makeText(senders, "UN-Blocked: " + address, Toast.LENGTH_SHORT).show();

        // blockedSenders is the adapter's items list, so this removal is what notifyDataSetChanged
        // below displays.
        senders.blockedSenders.remove(position);

        // Removing the last sender shows the empty image and text; the hint is dismissed only at
        // that point.
        if (senders.blockedSenders.size() == 0) {
            senders.emptyImage.setVisibility(View.VISIBLE);
            senders.emptyText.setVisibility(View.VISIBLE);
            senders.unblockHint.dismiss();
        }

        // The stored block is lifted only after the toast and the local removal.
        SmsRepository.getInstance(senders).unblockAddress(address);
        senders.sendersAdapter.notifyDataSetChanged();

        try {
            MyApplication.getInstance().trackEvent("Tap","Senderfeed Screen","Tapped on sender to unblock");
        } catch (Exception ex) {}

    }
}
