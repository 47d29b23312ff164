/*
 * Receives incoming SMS broadcasts for a logged-in user and joins multipart messages into one
 * body. When the app is the default SMS app, it writes the message to the system inbox. It saves
 * the message in the repository and posts an SmsProcessTask, which reads this receiver's fields.
 * That task may call sendToServer, which starts an SmsSendTask. The static refreshAll and
 * notifyAndEnsureAlarm are the shared final steps used by the tasks and listeners.
 */
package com.sydano.receivers;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.util.Log;

import com.sydano.MyApplication;
import com.sydano.database.SmsRepository;
import com.sydano.helper.AlarmScheduler;
import com.sydano.helper.NotificationHelper;
import com.sydano.prefs.AppPreferences;
import com.sydano.ui.activity.ActivitySenderFeeds;
import com.sydano.ui.activity.MainFeedScreen;
import com.sydano.utility.AppUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Broadcast receiver for incoming sms messages
 * 
 */
public class SMSReceiver extends BroadcastReceiver {
	Context context;
	long messageId = 0;
	long threadId = 0;
	public Handler handler = null;
	/**
	 * Holds the most recently posted task; each new message replaces it.
	 */
	public static Runnable pendingRunnable = null;
	long delayMillis = 2;
	String body = "";
	String sender="";
	long timestamp = 0;

	/**
	 * Until the preference flag is set, resets the category timestamps once the repository reports
	 * "0" unsynced, then sets the flag. After that it refreshes any open feed screens and restarts
	 * the notification recount. Exceptions are swallowed.
	 */
	public static void refreshAll()
	{
		try{
			if (!AppPreferences.getInstance(MyApplication.getAppContext()).isCategoryTimesReset())
			{
				String ts = SmsRepository.getInstance(MyApplication.getAppContext()).getUnsyncedTimestamp();
				if (ts.equals("0"))
				{
					SmsRepository.getInstance(MyApplication.getAppContext()).resetCategoryTimestamps();
					AppPreferences.getInstance(MyApplication.getAppContext()).setCategoryTimesReset(true);
				}
			}

			if (ActivitySenderFeeds.getInstance()!= null)
				ActivitySenderFeeds.getInstance().refreshFeeds();
			if (MainFeedScreen.getInstance()!= null)
				MainFeedScreen.getInstance().loadNewestConversation();
			SmsRepository.getInstance(MyApplication.getAppContext()).startNotificationRecount();
		}catch(Exception e){}
	}

	/**
	 * Always shows the message notification first. Then, if the daily alarm is not registered, it
	 * cancels the alarm and schedules it again. Alarm errors are swallowed, but a failure in
	 * showing the notification reaches the caller.
	 */
	public static void notifyAndEnsureAlarm(Context context_)
	{

		NotificationHelper notificationHelper = new NotificationHelper();
		notificationHelper.showMessageNotification(context_);
		try {
			if (!AlarmScheduler.isAlarmScheduled(MyApplication
					.getAppContext())) {
				AlarmScheduler.cancelAlarm(MyApplication.getAppContext());
				AlarmScheduler
				.scheduleDailyAlarm(MyApplication.getAppContext());
			}

		} catch (Exception ex) {
		}
	}
	
	/**
	 * Builds the request for one message: a JSON array with a single object holding the message id
	 * and the normalized sender. The array is added as a string next to the credentials and user
	 * id, and SmsSendTask runs on the thread pool. If anything throws, the message still gets its
	 * notification and refresh.
	 */
	final void sendToServer(String sender_, String body_, long threadId_, long messageId_)
	{
				try {
					
					String normSender = AppUtils.normalizePhoneNumber(sender_);
					
					// A normalized number shorter than 4 characters falls back to stripping the
					// country prefix from the raw sender.
					if (normSender.length() < 4) {
						normSender = AppUtils.stripCountryPrefix(sender_);
					}

					JSONArray jsonArray = new JSONArray();

					JSONObject jsonSender = new JSONObject();
					jsonSender.put("smsid", messageId_);
					jsonSender.put("sender", normSender);
					jsonSender.put("votes", "");
					jsonArray.put(jsonSender);


					if (jsonArray.length() > 0) {
						int userId = AppPreferences.getInstance(context).getUserId();

						String sendersJson = jsonArray.toString();

						final Map<String, String> params = new HashMap<String, String>();
						params.put("apikey", "YOUR_API_KEY");
						params.put("apipwd", "YOUR_API_PASSWORD");
						params.put("user_id", ""+userId);
						params.put("senders", sendersJson);

						JSONObject jsonObject = new JSONObject(params);
						
						new SmsSendTask(this,  threadId_,   sender_,   body_,  jsonObject)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					else
					{
						new SmsSendTask(this,  threadId_,   sender_,   body_,null)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
			} catch (Exception ex) {
				notifyAndEnsureAlarm(context);
				refreshAll();
			}
		
	}

	@Override
	public void onReceive(Context context_, Intent intent) {
		if (!AppPreferences.getInstance(context_).isLoggedIn())
			return;

		if (intent.getAction().equalsIgnoreCase("android.provider.Telephony.SMS_RECEIVED")) {
			this.context = context_;
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				SmsMessage[] sms = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; ++i) {
					sms[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}
				SmsMessage firstPart = sms[0];
				try {
					// A single part, or a replacement message, is read directly from the first
					// PDU. Otherwise the parts are joined in order, and the sender and time come
					// from the last part.
					if (sms.length == 1 || firstPart.isReplace()) {
						body = firstPart.getDisplayMessageBody();
						sender = firstPart.getDisplayOriginatingAddress();
						timestamp = firstPart.getTimestampMillis();
					} else {
						StringBuilder bodyText = new StringBuilder();
						for (int i = 0; i < sms.length; i++) {
							bodyText.append(sms[i].getMessageBody());
							sender = sms[i].getOriginatingAddress();
							timestamp = sms[i].getTimestampMillis();
						}
						body = bodyText.toString();
					}

					// if the app is default app
					if (AppUtils.isDefaultSmsApp(context)) {
						delayMillis = 2;

						// From KitKat on, only the default SMS app can write to the provider. So
						// the message is inserted into the inbox here, stamped with the current
						// time rather than the message's own timestamp.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

							Long tsLong = System.currentTimeMillis();
							Date date = new Date(tsLong);
							tsLong = date.getTime();

							ContentValues values = new ContentValues();
							values.put("address", sender);
							values.put("body", body);
							values.put("date", tsLong);
							MyApplication
									.getAppContext()
									.getContentResolver()
									.insert(Uri.parse("content://sms/inbox/"),
											values);
						}
					}
					SmsRepository.getInstance(context).startLogTask(
							sender, "---------------------- \n"
									+ " new message received");
					
					messageId = SmsRepository.getInstance(
							MyApplication.getAppContext()).saveNewMessage(
							sender, body);

					// threadId is the repository's current SMS count; it is later cast to int.
					threadId = SmsRepository.getInstance(context).getSmsCount();

					// Processing waits delayMillis on this thread's Handler. SmsProcessTask reads
					// this receiver's fields, so they must be set before the task is posted.
					handler = new Handler();
					pendingRunnable = new SmsProcessTask(this);
					handler.postDelayed(pendingRunnable, delayMillis);

				} catch (Exception ex) {
					Log.e("Ubox", "errorr =" + ex);
				}
			}
		}
	}
}
