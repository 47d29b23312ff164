/*
 * Runs a voting-data sync through ApiClient on a background thread. onCreate builds the thread
 * around VotingTask, and onStartCommand starts it if it is not already running. The task calls
 * submitVotes, which passes the voting URL and 0 to syncVotingData, and then calls stopSelf.
 */
package com.sydano.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.sydano.network.ApiClient;
import com.sydano.network.ApiUrls;

public class VotingService extends Service {
    public Context context = this;
    public Handler handler = null;
    private Thread worker;


    @Override
    public void onCreate() {
        worker = new Thread(new VotingTask(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!worker.isAlive()) {
            worker.start();
        }
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onDestroy() {
        stopService(new Intent(this, VotingService.class));
    }

    public void submitVotes(){
        ApiClient apiClient = new ApiClient(this);
        apiClient.syncVotingData(ApiUrls.VOTING_URL,0);
    }
}
