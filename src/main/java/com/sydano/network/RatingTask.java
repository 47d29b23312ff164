/*
 * Reads the saved rating feedback on a background thread and turns it into form fields, then on
 * the UI thread queues one POST of them whose reply is ignored and whose failure is only logged.
 */
package com.sydano.network;

import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.sydano.prefs.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the rating the user gave, stored by RateSubmitListener as "<stars>==xx==<comment>".
 */
class RatingTask extends AsyncTask<Void, Void, Map<String, String>> {
    final ApiClient client;

    RatingTask(ApiClient client) {
        this.client = client;
    }

    @Override
    protected Map<String, String> doInBackground(Void... params) {
        AppPreferences prefs = AppPreferences.getInstance(this.client.context);
        // The limit of 2 keeps any later "==xx==" inside the comment: "4==xx==ok" gives rating "4"
        // and comment "ok", while an empty string gives one empty element, so the rating is empty
        // and the comment falls back to "".
        String[] feedback = prefs.getRatingFeedback().split("==xx==", 2);
        Map<String, String> map = new HashMap<>();
        map.put("apikey", "YOUR_API_KEY");
        map.put("apipwd", "YOUR_API_PASSWORD");
        map.put("user_id", "" + prefs.getUserId());
        map.put("rating", feedback[0]);
        map.put("comment", feedback.length > 1 ? feedback[1] : "");
        return map;
    }

    @Override
    protected void onPostExecute(final Map<String, String> params) {
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.USER_RATING_URL, new SilentStringListener(this.client), new SilentErrorListener(this.client)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A 60-second timeout with zero retries, so the rating is posted once.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        request.setShouldCache(false);
        this.client.requestQueue.add(request);
    }
}
