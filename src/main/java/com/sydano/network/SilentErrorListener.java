package com.sydano.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener for fire-and-forget posts: the failure is only logged.
 */
class SilentErrorListener implements Response.ErrorListener {
    final ApiClient client;

    SilentErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The failure is logged under the "Ubox" tag only, and the caller is never told.
        Log.e("Ubox", "post failed==" + error.toString());
    }
}
