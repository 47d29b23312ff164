/*
 * Send button handler for NewMessage. It blocks sending while contactError is set. Otherwise it
 * closes any open ActivitySenderFeeds, opens a new one for the typed number with fixed Chats
 * extras, and finishes NewMessage.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sydano.utility.AppUtils;

class SendMessageClickListener implements View.OnClickListener {
    // Launches the sender feed for the number entered in NewMessage.
    final NewMessage activity;

    SendMessageClickListener(NewMessage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The raw text is read before validation.
        String number = activity.addressInput.getText().toString();

        if (!AppUtils.isBlank(activity.contactError)) {
            Toast.makeText(activity, "This is not a valid contact", Toast.LENGTH_LONG).show();
        } else {
            // Finishing the existing instance first leaves a single sender feed open.
            if (ActivitySenderFeeds.getInstance() != null) ActivitySenderFeeds.getInstance().finish();
            Intent intent = new Intent().setClass(activity, ActivitySenderFeeds.class);
            // "mfrom" gets the text as typed and "origin" the trimmed text.
            intent.putExtra("mfrom", number);
            intent.putExtra("origin", number.trim());
            intent.putExtra("catName", "Chats");
            intent.putExtra("ref", "newmessage");
            intent.putExtra("CatId", 26);
            intent.putExtra("notification", "");
            intent.putExtra("ccode", activity.chatsColorCode);
            // smsForward is a static field of NewMessage, passed through unchanged.
            intent.putExtra("smsforward", NewMessage.smsForward);
            intent.putExtra("senders","");
            activity.startActivity(intent);
            // NewMessage is finished so it is not left on the back stack under the sender feed.
            activity.finish();
        }
    }
}
