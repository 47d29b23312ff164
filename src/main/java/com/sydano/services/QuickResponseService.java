/*
 * Sends a text reply to every recipient named in an intent's data URI and records each sent
 * message in the system sent-SMS provider. onHandleIntent takes the message from EXTRA_TEXT,
 * getRecipients cuts the recipient list out of the URI, and sendQuickResponses sends and stores
 * the messages one recipient at a time. Intents with any action are treated the same way, and they
 * run one after another on the IntentService worker thread.
 */
package com.sydano.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class QuickResponseService extends IntentService {
    public QuickResponseService() {
        super(QuickResponseService.class.getName());
        // With redelivery on, an intent whose handling is cut short by the process dying is
        // delivered again, so messages already sent for it can go out twice.
        setIntentRedelivery(true);
    }

    /**
     * For smsto:123;456?body=hi the scheme-specific part is 123;456?body=hi, and dropping
     * everything from the first ? leaves 123;456.
     */
    private String getRecipients(Uri uri) {
        String decodedSchemeSpecificPart = uri.getSchemeSpecificPart();
        int queryIndex = decodedSchemeSpecificPart.indexOf('?');
        return (queryIndex == -1 ? decodedSchemeSpecificPart : decodedSchemeSpecificPart.substring(0, queryIndex));
    }

    private void sendQuickResponses(ContentResolver resolver, String recipients[], String message){

        SmsManager smsManager = SmsManager.getDefault();
        // Send messages and store them in the content provider.
        // This is an expensive operation -- it sends each message individually.
        Uri messageUri = Uri.parse("content://sms/sent/");
        for (String recipient : recipients) {
            // divideMessage splits text longer than one SMS into parts. No sent or delivery
            // intents are passed, so the outcome of the send is never observed.
            smsManager.sendMultipartTextMessage(recipient, null, smsManager.divideMessage(message), null, null);
            ContentValues values = new ContentValues();
            values.put("Address", recipient);
            values.put("Body", message);
            // The provider row is written straight after the send is queued, whether or not the
            // message is delivered.
            resolver.insert(messageUri, values);
            Log.e("Ubox","Sms inserted by quick response");
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!TelephonyManager.ACTION_RESPOND_VIA_MESSAGE.equals(intent.getAction())) {
            // Other actions are handled the same way.
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String message = extras.getString(Intent.EXTRA_TEXT);
            Uri recipients = intent.getData();
            String recipientString = getRecipients(recipients);
            // Nothing is sent unless both the recipient string and the message are non-empty.
            if (!TextUtils.isEmpty(recipientString) && !TextUtils.isEmpty(message)) {
                // Recipients are separated by ';', so 123;456 gives two separate sends.
                String[] recipientList = TextUtils.split(recipientString,";");

                ContentResolver resolver = getContentResolver();
                sendQuickResponses(resolver,recipientList,message);
            }
        }
    }
}
