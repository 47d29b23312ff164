/*
 * Handles the delivery report for a sent message. On success it marks the message with id "sid" as
 * sent, on cancellation it shows a toast, and it ignores any other result code.
 */
package com.sydano.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sydano.database.SmsRepository;

public class SmsDeliveredReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String smsId = intent.getExtras().getString("sid");

		switch (getResultCode()) {
		case Activity.RESULT_OK:
			SmsRepository.getInstance(context).markSmsSent(smsId);
			break;
		case Activity.RESULT_CANCELED:
			try {
				Toast.makeText(context, "SMS not delivered", Toast.LENGTH_LONG)
						.show();
			} catch (Exception ex) {
			}
			break;
		}
	}
}
