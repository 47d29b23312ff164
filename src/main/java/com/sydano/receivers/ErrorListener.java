package com.sydano.receivers;

import com.a.a.ad;
import com.a.a.x;

/**
 * On a network error, still shows the notification and refreshes unless classification already
 * did.
 */
class ErrorListener implements x
{
	final SmsSendTask task;
	
	ErrorListener(final SmsSendTask task)
	{
		this.task = task;
	}
	
	@Override
	public void a(final ad arg0) {
		if (!task.handled) {
			SMSReceiver.ensureAlarm(task.owner.context);
			SMSReceiver.refreshAll();
		}
	}
}
