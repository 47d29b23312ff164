package com.sydano.network;

import com.android.volley.Response;

/**
 * Success listener for fire-and-forget posts: the reply is not used.
 */
class SilentStringListener implements Response.Listener<String> {
    final ApiClient client;

    SilentStringListener(ApiClient client) {
        this.client = client;
    }

    /**
     * The reply body is dropped, and nothing is stored or shown.
     */
    @Override
    public void onResponse(String response) {
    }
}
