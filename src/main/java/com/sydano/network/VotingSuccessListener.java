package com.sydano.network;

import com.android.volley.Response;
import com.sydano.database.SmsRepository;

import org.json.JSONObject;

/**
 * The server lists the addresses whose votes it took; their vote flags are cleared so they are
 * not sent again.
 */
class VotingSuccessListener implements Response.Listener<JSONObject> {
    final ApiClient client;

    VotingSuccessListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The whole reply goes to the repository, which reads the accepted addresses from it.
        SmsRepository.getInstance(this.client.context).startVoteReset(response);
    }
}
