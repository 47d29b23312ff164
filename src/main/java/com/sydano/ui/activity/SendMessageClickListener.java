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
        String mfrom = activity.addressInput.getText().toString();

        // A non-blank contactError blocks sending. The toast is the only feedback.
        if (!AppUtils.isBlank(activity.contactError)) {
            Toast.makeText(activity, "This is not a valid contact", Toast.LENGTH_LONG).show();
        } else {
            // Only one sender feed stays open: any existing instance is closed before the new one
            // starts.
            if (ActivitySenderFeeds.getInstance() != null) ActivitySenderFeeds.getInstance().finish();
            Intent smsrwd1 = new Intent().setClass(activity, ActivitySenderFeeds.class);
            smsrwd1.putExtra("mfrom", mfrom);
            // origin is the trimmed number, while mfrom is passed exactly as typed.
            smsrwd1.putExtra("origin", mfrom.trim());
            smsrwd1.putExtra("catName", "Chats");
            smsrwd1.putExtra("ref", "newmessage");
            // The category id is fixed at 26, matching the catName "Chats".
            smsrwd1.putExtra("CatId", 26);
            smsrwd1.putExtra("notification", "");
            smsrwd1.putExtra("ccode", activity.chatsColorCode);
            smsrwd1.putExtra("smsforward", NewMessage.smsForward);
            smsrwd1.putExtra("senders","");
            activity.startActivity(smsrwd1);
            activity.finish();
        }
    }
}
