/*
 * Handles the server's reply to an SmsSendTask request. It logs the reply and passes its JSON text
 * to the repository to apply server categories. It then shows the notification and refreshes the
 * screens, unless classification has already done so.
 */
package com.sydano.receivers;

import com.android.volley.Response;
import com.sydano.database.SmsRepository;

import org.json.JSONObject;

class ResponseListener implements Response.Listener
{
	final SmsSendTask task;
	
	ResponseListener(final SmsSendTask task)
	{
		this.task = task;
	}

	@Override
	public void onResponse(Object response) {
		onResponse((JSONObject) response);
	}
	
	public void onResponse(final JSONObject response) {
		if (response.toString() != null) {
			SmsRepository.getInstance(task.owner.context)
					.startLogTask(task.sender,
							" Response got from server ");
			SmsRepository.getInstance(task.owner.context).applyServerCategories(response.toString());
		}

		if (!task.handled) {
			SMSReceiver.notifyAndEnsureAlarm(task.owner.context);
			SMSReceiver.refreshAll();
		}
	}
}
