/*
 * Handles the result of sending an outgoing message. It maps the result code to a sent or failed
 * message type and stores that type for the message id in "sid". When a row was updated, it sends
 * the queued messages for the default SIM. It then updates any open conversation and feed screens
 * and, on failure, shows a failed-send notification.
 */
package com.sydano.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.sydano.MyApplication;
import com.sydano.database.SmsRepository;
import com.sydano.helper.NotificationHelper;
import com.sydano.prefs.AppPreferences;
import com.sydano.ui.activity.ActivitySenderFeeds;
import com.sydano.ui.activity.MainFeedScreen;
import com.sydano.utility.AppUtils;

public class SmsSentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String smsId = "";
		int smsType;
		int updated;

		if (intent.getExtras() != null) {
			smsId = intent.getExtras().getString("sid");
		}

		// message type: 2 when sent, 5 when failed
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			smsType = Telephony.Sms.MESSAGE_TYPE_SENT;
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			smsType = Telephony.Sms.MESSAGE_TYPE_FAILED;
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			Toast.makeText(context, "SMS no service",
					Toast.LENGTH_SHORT).show();
			smsType = Telephony.Sms.MESSAGE_TYPE_FAILED;
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			smsType = Telephony.Sms.MESSAGE_TYPE_FAILED;
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			smsType = Telephony.Sms.MESSAGE_TYPE_FAILED;
			break;
		// Any code not listed above counts as failed.
		default:
			smsType = Telephony.Sms.MESSAGE_TYPE_FAILED;
			break;
		}
		// From KitKat on, the type is updated only when this app is the default SMS app. Otherwise
		// a toast is shown and the method returns, so the refresh and the failure notification are
		// skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (AppUtils.isDefaultSmsApp(context))
				updated = SmsRepository.getInstance(context)
						.updateSmsType(smsType, smsId);
			else {
				Toast.makeText(context,
						"Magic Message is not default messaging app.",
						Toast.LENGTH_LONG).show();
				return;
			}
		} else
			updated = SmsRepository.getInstance(context).updateSmsType(
					smsType, smsId);

		// updated is the number of changed rows; a positive count starts sending queued messages
		// for the stored default SIM. Premium is switched off in both branches.
		if (updated > 0) {
			MyApplication.setPremiumActive(false);
			int currentPage = AppPreferences
					.getInstance(MyApplication.getAppContext())
					.getDefaultSim();
			SmsRepository.getInstance(context).sendQueuedSms(currentPage);
		} else {
			MyApplication.setPremiumActive(false);
		}

		if (ActivitySenderFeeds.getInstance() != null)
			ActivitySenderFeeds.getInstance().updateMessageStatus((""+updated),""+ smsType);
		if (MainFeedScreen.getInstance() != null)
			MainFeedScreen.getInstance().loadNewestConversation();
		Log.e("Ubox", "sms delivered type=" + smsType);
		if (smsType == Telephony.Sms.MESSAGE_TYPE_FAILED) {
			NotificationHelper notificationHelper = new NotificationHelper();

			notificationHelper.showFailedNotification(MyApplication.getAppContext());
		}
	}
}
