/*
 * Opens the system insert-or-edit contact screen with the given phone number prefilled, launching
 * it from the current ActivitySenderFeeds instance.
 */
package com.sydano.adapter;

import android.content.Intent;
import android.view.View;

import com.sydano.ui.activity.ActivitySenderFeeds;

class AddContactClickListener
implements View.OnClickListener {
    final String phone;

    AddContactClickListener(SenderFeedAdapter senderFeedAdapter, String phone) {
        this.phone = phone;
    }

    public void onClick(View view) {
        try {
            Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
            intent.putExtra("phone", this.phone);
            intent.setType("vnd.android.cursor.item/person");
            ActivitySenderFeeds.getInstance().startActivity(intent);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }
}
