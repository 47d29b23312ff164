/*
 * Runs when the user taps the block or delete action on a message notification. It reads the
 * sender address, display name and notification id from the extras, then either blocks the address
 * or deletes that sender's messages. Last, it dismisses the notification and, if the main screen
 * is showing, refreshes that address's conversation. Any exception is caught and dropped.
 */
package com.sydano.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sydano.database.SmsRepository;
import com.sydano.helper.NotificationHelper;
import com.sydano.ui.activity.MainFeedScreen;

/**
 * Broadcast receiver for the block and delete actions of message notifications
 * 
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			if (intent != null) {
				String action = intent.getAction();
				String origin = "";
				String senderName = "";
				int notificationId = 0;
				
				// Without extras, the address and name stay empty and the id stays 0, but
				// cancelNotification is still called with 0 and the refresh still runs.
				if (intent.getExtras()!= null)
				{
					origin = intent.getExtras().getString("origin");
					senderName = intent.getExtras().getString("mfrom");
					notificationId = intent.getIntExtra("notificationid", 0);
				}
				

				if ("com.sydano.ActionBlock".equals(action)) {
					Toast.makeText(context, senderName+" Blocked",
							Toast.LENGTH_LONG).show();
					SmsRepository.getInstance(context).blockAddress(origin);
				} else if ("com.sydano.ActionDelete".equals(action)) {
					Toast.makeText(context, senderName+" Trashed",
							Toast.LENGTH_LONG).show();
					SmsRepository.getInstance(context).deleteSenderMessages(
							origin,0,null);
				}
				NotificationHelper notificationHelper = new NotificationHelper();
				notificationHelper.cancelNotification(notificationId);
				if (MainFeedScreen.getInstance()!= null)
					MainFeedScreen.getInstance().refreshConversation(origin);
				
			}
		} catch (final Exception ex) {
		}
	}
}
