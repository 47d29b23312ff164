package com.sydano.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.sydano.MyApplication;
import com.sydano.prefs.AppPreferences;

/**
 * Reads only the first PDU of an incoming SMS and checks it against a verification phrase.
 */
public class OtpSmsReceiver extends BroadcastReceiver {
	
	private static final String tag = OtpSmsReceiver.class.getSimpleName();
	/**
	 * The callback is used without a null check, so it must be non-null.
	 */
	private OtpCallback callback = null;
	
	public OtpSmsReceiver(OtpCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(tag, "OTP Sms recieved: " + intent.getAction());
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Object[] pdus = (Object[]) bundle.get("pdus");
			SmsMessage[] sms = new SmsMessage[pdus.length];
			sms[0] = SmsMessage.createFromPdu((byte[]) pdus[0]);
			String message = sms[0].getMessageBody().toString();
			if(message.contains("Ubox verification code:"))
			{
				// Keeps only the digits, leading zeros included, e.g. "code: 0123" gives "0123".
				String otp = message.replaceAll("\\D+","");
				// The code is compared with the stored user name, which is empty until the backend
				// has sent the code.
				if(otp.length() > 0 && otp.equals(AppPreferences.getInstance(MyApplication.getAppContext()).getExpectedOtp()))
				{
					this.callback.onResult(true);
					
				}else
				{
					this.callback.onResult(false);
				}
			}
			// The toast shows every message, whether or not it matches.
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
