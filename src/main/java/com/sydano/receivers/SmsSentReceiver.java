package com.sydano.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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

/**
 * Records the outcome of a sent SMS, moves the send queue along on a successful update, refreshes
 * open screens, and notifies on failure.
 */
public class SmsSentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stays empty when the intent has no extras, so the update below may match no row.
		String msg_for_me_id = "";
		int delivered;
		int updated;

		if (intent.getExtras() != null) {
			msg_for_me_id = intent.getExtras().getString("sid");
		}

		// message type: 2 when sent, 5 when failed
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			delivered = 2;
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			delivered = 5;
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			Toast.makeText(context, "SMS no service",
					Toast.LENGTH_SHORT).show();
			delivered = 5;
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			delivered = 5;
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			delivered = 5;
			break;
		default:
			delivered = 5;
			break;
		}
		// On KitKat and later only the default SMS app may write the type; otherwise it warns and
		// stops.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (AppUtils.isDefaultSmsApp(context))
				updated = SmsRepository.getInstance(context)
						.updateSmsType(delivered, msg_for_me_id);
			else {
				Toast.makeText(context,
						"Magic Message is not default messaging app.",
						Toast.LENGTH_LONG).show();
				return;
			}
		} else
			updated = SmsRepository.getInstance(context).updateSmsType(
					delivered, msg_for_me_id);

		// Premium is turned off on both branches; only a real row update sends queued messages for
		// the current page.
		if (updated > 0) {
			MyApplication.setPremiumActive(false);
			int currentPage = AppPreferences
					.getInstance(MyApplication.getAppContext())
					.getCurrentPage();
			SmsRepository.getInstance(context).sendQueuedSms(currentPage);
		} else {
			MyApplication.setPremiumActive(false);
		}

		if (ActivitySenderFeeds.getInstance() != null)
			ActivitySenderFeeds.getInstance().updateMessageStatus((""+updated),""+ delivered);
		if (MainFeedScreen.getInstance() != null)
			MainFeedScreen.getInstance().loadNewestConversation();
		Log.e("Ubox", "sms delivered type=" + delivered);
		if (delivered == 5) {
			NotificationHelper nh = new NotificationHelper();

			nh.showFailedNotification(MyApplication.getAppContext());
		}
	}
}
