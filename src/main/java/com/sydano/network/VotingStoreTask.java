package com.sydano.network;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;

import org.json.JSONArray;

/**
 * Writes the server's vote results into the repository, then finishes the voting sync on the main
 * thread.
 */
class VotingStoreTask extends AsyncTask {
    final VotingResponseListener listener;
    final JSONArray votingArray;

    VotingStoreTask(VotingResponseListener listener, JSONArray votingArray) {
        super();
        this.listener = listener;
        this.votingArray = votingArray;
    }

    protected Boolean storeVotingData(Void[] params) {

        // Immediately replaced by the singleton, so the client's field value is never used.
        SmsRepository repo = this.listener.task.client.smsStore;
        repo = SmsRepository.getInstance(this.listener.task.client.context);
        repo.applyServerBusinesses(votingArray);

        return null;
    }

    protected void onVotingStored(Boolean result) {
        super.onPostExecute(result);
        // Runs after storage whatever its outcome, clearing votingSyncInProgress.
        this.listener.task.client.onVotingSyncComplete();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return storeVotingData((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onVotingStored((Boolean) result);
    }
}
