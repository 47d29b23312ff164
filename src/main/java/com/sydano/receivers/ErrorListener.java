/*
 * Handles a failed server request from SmsSendTask. Unless classification has already notified, it
 * shows the message notification, checks the alarm and refreshes the open screens.
 */
package com.sydano.receivers;

import com.android.volley.VolleyError;
import com.android.volley.Response;

class ErrorListener implements Response.ErrorListener
{
	final SmsSendTask task;
	
	ErrorListener(final SmsSendTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onErrorResponse(final VolleyError error) {
		if (!task.handled) {
			SMSReceiver.notifyAndEnsureAlarm(task.owner.context);
			SMSReceiver.refreshAll();
		}
	}
}
