/*
 * JSON POST used by VotingSyncTask; it adds nothing to JsonObjectRequest beyond keeping a
 * reference to the task.
 */
package com.sydano.network;

import org.json.JSONObject;

class VotingRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final VotingSyncTask task;

    VotingRequest(VotingSyncTask task, int method, String url, JSONObject params, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
        this.task = task;
    }
}
