/*
 * Classifies one incoming message off the main thread, then posts its payload to the server from
 * the main thread. doInBackground runs KeywordCategorizer. If it finds a real category, it
 * notifies and refreshes at once and sets handled, so the later response, error and no-payload
 * paths skip a second notification. onPostExecute sends the payload with Volley, and its listeners
 * finish the flow.
 */
package com.sydano.receivers;

import android.os.AsyncTask;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.sydano.MyApplication;
import com.sydano.database.SmsRepository;
import com.sydano.helper.KeywordCategorizer;
import com.sydano.network.ApiUrls;

import org.json.JSONObject;

public class SmsSendTask extends AsyncTask<Void, Void, Void> 
{
	final SMSReceiver owner;
	/**
	 * Set during classification and read by ResponseListener and ErrorListener when the request
	 * completes.
	 */
	boolean handled = false;
	int threadId = 0;	
	String sender = "";
	String body = "";
	JSONObject payload = null;
	int category = 0;
	boolean promo = false;

	public SmsSendTask(final SMSReceiver owner_,
			final long threadId_,
			final String sender_,
			final String body_,
			final JSONObject payload_)
	{
		owner = owner_;
		threadId = (int) threadId_;
		sender = sender_;
		body = body_;
		payload = payload_;
	}

	protected Void classifyMessage(Void... params)
	{	
		KeywordCategorizer categorizer = new KeywordCategorizer(owner.context, threadId, sender, body);
		int category = categorizer.updateCategory();
		SmsRepository.getInstance(owner.context)
		.startLogTask(sender, "Found category " + category
				+ " from Home table.");

		// Categories 0 and 27 count as not found, so only other values mark the message as
		// handled. For example, 5 notifies here, while 27 leaves notifying to postPayload or the
		// listeners.
		if (category != 0 && category != 27)
		{
			this.category = category;
			SMSReceiver.notifyAndEnsureAlarm(owner.context);
			SMSReceiver.refreshAll();
			handled = true;
		}

		if(category != 24)
		{
			category = categorizer.loadKeywords();

			if(category == 24)
			{
				promo = true;
				SmsRepository.getInstance(owner.context)
				.startLogTask(sender, "Found category " + "promo" + " from keywords.");
			}
		}

		return null;
	}

	protected void postPayload(Void result)
	{
		try {
			if (payload != null) {
				SmsRepository.getInstance(owner.context)
				.startLogTask(sender,
						" sending data to the server ");

				RequestQueue queue = Volley
						.newRequestQueue(MyApplication
								.getAppContext());
				JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.VOTING_ONE_URL,
						payload, new ResponseListener(this), new ErrorListener(this));

				// One attempt with a 60 second timeout and no caching, so a slow server ends in
				// ErrorListener rather than a repeated post.
				int socketTimeout = 60000;
				com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 0, 1.0F);
				request.setRetryPolicy(policy);
				request.setShouldCache(false);
				queue.add(request);
			} else {
				if (!handled) {
					SMSReceiver.notifyAndEnsureAlarm(owner.context);
					SMSReceiver.refreshAll();
				}
			}
		} catch (Exception ex) {

			if (!handled) {
				SMSReceiver.notifyAndEnsureAlarm(owner.context);
				SMSReceiver.refreshAll();
			}
		}
	}

	@Override
	protected void onPostExecute(Void result)
	{
		postPayload(result);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return classifyMessage(params);	
	}

}
