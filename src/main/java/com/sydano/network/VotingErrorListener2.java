package com.sydano.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed vote upload is only logged; the votes stay flagged and go with the next upload.
 */
class VotingErrorListener2 implements Response.ErrorListener {
    final ApiClient client;

    VotingErrorListener2(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Nothing changes state here, so the flagged votes are picked up again by the next upload.
        Log.e("Ubox", " registerVotingDataToServer error=" + error.toString());
    }
}
