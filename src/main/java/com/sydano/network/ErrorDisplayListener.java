package com.sydano.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydano.database.SmsRepository;

/**
 * A failed keyword download is written to the app's log table; the keywords are asked for again
 * the next time they are needed.
 */
class ErrorDisplayListener implements Response.ErrorListener {
    final ApiClient client;

    ErrorDisplayListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The failure is logged under the "Keywords" tag with Volley's error text. No retry is
        // scheduled here.
        SmsRepository.getInstance(this.client.context).startLogTask("Keywords", error.toString());
    }
}
