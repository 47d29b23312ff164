package com.sydano.network;

import com.sydano.ui.activity.MainFeedScreen;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expects a "response" array; without one it shows the no-internet state and ends without
 * finishing the voting sync.
 */
class VotingResponseListener implements com.android.volley.Response.Listener {
    final VotingSyncTask task;

    VotingResponseListener(VotingSyncTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(Object response) {
        handleVotingResponse((JSONObject) response);
    }

    public void handleVotingResponse(JSONObject response) {
        JSONArray jsonArray;
        try {
            jsonArray = response.getJSONArray("response");
        } catch (Exception e) {
            if (MainFeedScreen.getInstance() != null) {
                MainFeedScreen.getInstance().showState("nointernet");
            }

            // The lookup is over without a result: "Try again" may start a new one.
            ApiClient.votingSyncInProgress = false;
            return;
        }

        try {
            // Storing runs off the main thread; the voting sync is finished only after it completes.
            new VotingStoreTask(this, jsonArray).execute(new Void[0]);
        } catch (Exception e) {
        }
    }
}
