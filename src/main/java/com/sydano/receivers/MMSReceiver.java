/*
 * Listens for WAP push broadcasts that carry MMS. It logs a sender number taken from the raw PDU
 * text, along with the transaction id, PDU type and header. It then rebroadcasts an
 * MMS_RECEIVED_ACTION intent with an empty "mms" extra so other receivers can react. Nothing is
 * stored, and apart from the logs that broadcast is the only output.
 */
package com.sydano.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MMSReceiver extends BroadcastReceiver {


	private final String tag = getClass().getSimpleName().toString();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(tag, "bundle received for mms ");
		String action = intent.getAction();
		String type = intent.getType();

		if (action.equals("android.provider.Telephony.WAP_PUSH_RECEIVED") && type.equals("application/vnd.wap.mms-message")) {
			Bundle bundle = intent.getExtras();
			Log.e(tag, "bundle " + bundle);
			if (bundle != null) {
				byte[] buffer = bundle.getByteArray("data");
				String incomingNumber = new String(buffer);
				Log.d(tag, "buffer " + buffer + "=====incomingNumber=" + incomingNumber);
				int index = incomingNumber.indexOf("/TYPE");
				// The number comes from the 15 characters just before "/TYPE" and is then trimmed
				// to start at a '+' found after position 0. For example, with "/TYPE" at index 40
				// the window is characters 25 to 39.
				if (index > 0 && (index - 15) > 0) {
					int start = index - 15;
					incomingNumber = incomingNumber.substring(start, index);
					index = incomingNumber.indexOf("+");
					if (index > 0) {
						incomingNumber = incomingNumber.substring(index);
						Log.e(tag, "Mobile Number: " + incomingNumber);
					}
				}


				int transactionId = bundle.getInt("transactionId");
				Log.e(tag, "transactionId " + transactionId);
				int pduType = bundle.getInt("pduType");
				Log.e(tag, "pduType " + pduType);
				byte[] headerBytes = bundle.getByteArray("header");
				String header = new String(headerBytes);
				Log.d(tag, "header " + header);

				Intent intentMMS = new Intent();
				intentMMS.setAction("MMS_RECEIVED_ACTION");
				intentMMS.putExtra("mms", "");
				context.sendBroadcast(intentMMS);
			}
		}
	}

	protected void onMmsReceived(int i, String msg) {
		Log.e("Ubox", "MMs received..............................");

	}

	
}
