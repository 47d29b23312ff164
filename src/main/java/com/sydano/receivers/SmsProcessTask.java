/*
 * Runnable posted by SMSReceiver; it decides what to do with a just-saved incoming message, using
 * the sender, body and ids held by the owner receiver. Blocked senders are only logged. Other
 * messages either go to the server for classification, or get a direct notification and refresh.
 * The run ends by sending voting data and usage stats through ApiClient.
 */
package com.sydano.receivers;

import com.sydano.MyApplication;
import com.sydano.database.SmsRepository;
import com.sydano.network.ApiClient;
import com.sydano.prefs.AppPreferences;
import com.sydano.utility.AppConstants;
import com.sydano.utility.AppUtils;

class SmsProcessTask implements Runnable
{
	final SMSReceiver owner;

	SmsProcessTask(final SMSReceiver parent)
	{
		owner = parent;
	}

	public void run() {
		// isBlockedAddress returns a count; 1 or more means the sender is blocked.
		int blocked = SmsRepository.getInstance(owner.context)
				.isBlockedAddress(owner.sender);
		// unblocked senders without a '+' prefix are sent to the server
		if (!owner.sender.substring(0, 1).equalsIgnoreCase("+")) {
			if (blocked < 1) {
				owner.sendToServer(owner.sender, owner.body, owner.threadId, owner.messageId);
			}
		} else {
			if (blocked < 1) {
				String contactName = AppUtils.getContactName(owner.sender,
						owner.context);
				// A '+' sender goes to the server only when it has no contact name ("?") and
				// hasReceivedSms is false for it. Otherwise it is handled locally, and refreshAll
				// runs whatever the notification flag is.
				if (contactName.equalsIgnoreCase("?")
						&& !SmsRepository.getInstance(
								owner.context).hasReceivedSms(
										owner.sender)) {
					owner.sendToServer(owner.sender, owner.body, owner.threadId,
							owner.messageId);
				} else {
					// else add message notification and add to
					// attend-to
					// but first check if auto-attend is enabled
					if (SmsRepository.getInstance(owner.context)
							.getNotificationFlag(
									AppConstants.contactsCategoryId) == 1) {
						SMSReceiver.notifyAndEnsureAlarm(owner.context);
						if (AppPreferences.getInstance(owner.context)
								.isAttendPromptOn()) {
							SmsRepository.getInstance(owner.context)
							.attendMessage(
									(int) owner.threadId,
									owner.sender, 1);
						} else {
							SmsRepository
							.getInstance(owner.context)
							.startLogTask(
									owner.sender,
									"Auto add to attend to is off");
						}
					}
					SMSReceiver.refreshAll();
				}
			}
		}

		if (blocked > 0) {
			SmsRepository.getInstance(owner.context).startLogTask(
					owner.sender, "Its bloked already");	
		}

		ApiClient apiClient = new ApiClient(MyApplication.getAppContext());
		apiClient.registerVotingData();
		apiClient.sendUsageStats();
	}

}
