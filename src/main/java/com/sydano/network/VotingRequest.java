package com.sydano.network;

import org.json.JSONObject;

/**
 * JSON-body request for the voting sync; it only keeps a reference to its task.
 */
class VotingRequest extends com.a.a.a.o {
    final VotingSyncTask task;

    VotingRequest(VotingSyncTask task, int method, String url, JSONObject params, com.a.a.y listener, com.a.a.x errorListener) {
        super(method, url, params, listener, errorListener);
        this.task = task;
    }
}
