/*
 * Carries the five usage counts and the last sync time as a form-encoded POST; Volley calls
 * getParams when it builds the body, so the user id is read from AppPreferences at send time
 * rather than when the request is made.
 */
package com.sydano.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sydano.prefs.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage-statistics POST; the counts are sent as form parameters with the placeholder key and
 * password.
 */
class StatsRequest extends StringRequest {
    final ApiClient client;
    final int unreadPromo;
    final int unreadTransact;
    final int totalAttended;
    final int totalBlocked;
    final int totalPromo;
    final String lastSyncTime;

    /**
     * The counts and the time are stored unchanged and only turned into text in getParams.
     */
    StatsRequest(ApiClient client, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, int unread_promo, int unread_transact, int total_attended, int total_blocked, int total_promo, String last_sync_time) {
        super(method, url, listener, errorListener);
        this.client = client;
        this.unreadPromo = unread_promo;
        this.unreadTransact = unread_transact;
        this.totalAttended = total_attended;
        this.totalBlocked = total_blocked;
        this.totalPromo = total_promo;
        this.lastSyncTime = last_sync_time;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("apikey", "YOUR_API_KEY");
        map.put("apipwd", "YOUR_API_PASSWORD");
        // A user id never stored in preferences is sent as "0".
        map.put("user_id", "" + AppPreferences.getInstance(this.client.context).getUserId());
        map.put("unread_promo", "" + this.unreadPromo);
        map.put("unread_transact", "" + this.unreadTransact);
        map.put("total_attended", "" + this.totalAttended);
        map.put("total_blocked", "" + this.totalBlocked);
        map.put("total_promo", "" + this.totalPromo);
        // Sent as given; LoadStatsTask passes the sync time in milliseconds as text, "0" when none
        // was recorded.
        map.put("last_sync_time", this.lastSyncTime);
        return map;
    }
}
