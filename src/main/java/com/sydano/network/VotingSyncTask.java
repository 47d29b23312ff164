/*
 * The background half reads sender summaries and builds a JSON array of sender and vote pairs.
 * onPostExecute then posts them with VotingRequest, whose listeners finish or abort the sync. The
 * static ApiClient.votingDataList carries the summaries from one half to the other.
 */
package com.sydano.network;

import android.os.AsyncTask;
import android.util.Log;

import com.sydano.MyApplication;
import com.sydano.database.SmsRepository;
import com.sydano.model.NamePair;
import com.sydano.prefs.AppPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gathers per-sender vote counts in the background, then posts them; with no data it ends the voting
 * sync directly.
 */
class VotingSyncTask extends AsyncTask {
    final ApiClient client;
    final String url;
    /**
     * Filled only in doInBackground and read in onPostExecute, which AsyncTask always runs after
     * it.
     */
    JSONArray votingArray;

    VotingSyncTask(ApiClient client, String url) {
        super();
        this.client = client;
        this.url = url;
        votingArray = new JSONArray();
    }

    protected Boolean collectVotingData(Void[] params) {
        // The result replaces the static list that every ApiClient instance shares.
        ApiClient.votingDataList = SmsRepository.getInstance(MyApplication.getAppContext()).loadSenderSummaries(0, 0);

        if (ApiClient.votingDataList.size() > 0) {
            List<NamePair> votingData = ApiClient.votingDataList;
            Log.e("Ubox", " votingData Size==" + votingData.size());

            for (int i = 0; i < votingData.size(); i++) {
                try {
                    JSONObject msgData = new JSONObject();
                    // NamePair.first becomes "sender" and second becomes "votes"; an entry whose
                    // put throws is left out and the loop goes on.
                    msgData.put("sender", votingData.get(i).first);
                    msgData.put("votes", votingData.get(i).second);
                    votingArray.put(msgData);
                } catch (Exception e) {
                }
            }
        }

        return null;
    }

    protected void submitVotingData(Boolean result) {
        int userId = AppPreferences.getInstance(this.client.context).getUserId();

        // The check uses the list size, not votingArray, so if every entry failed, an empty array
        // is still posted.
        if (ApiClient.votingDataList.size() > 0) {

            // The array travels as a string inside the body, so for two senders the "senders"
            // field holds text like [{"sender":..,"votes":..},{..}] rather than a nested array.
            String sendersJson = votingArray.toString();

            Map params = new HashMap();
            params.put("apikey", "YOUR_API_KEY");
            params.put("apipwd", "YOUR_API_PASSWORD");
            // The user id is sent as a string, so 42 becomes "42".
            params.put("user_id", "" + userId);
            params.put("senders", sendersJson);

            JSONObject paramsObj = new JSONObject(params);

            VotingRequest request = new VotingRequest(this, com.android.volley.Request.Method.POST, this.url, paramsObj, new VotingResponseListener(this), new VotingErrorListener(this));
            // One attempt with a one-minute timeout; if it fails, VotingErrorListener clears
            // votingSyncInProgress.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, 1.0f));
            request.setShouldCache(false);
            client.requestQueue.add(request);

        } else {
            // With nothing to send, registration is finished right away so votingSyncInProgress is
            // cleared.
            client.onVotingSyncComplete();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return collectVotingData((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        submitVotingData((Boolean) result);
    }
}
