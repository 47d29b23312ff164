/*
 * String request whose POST body carries the apikey and apipwd form fields; ApiClient uses it to
 * fetch the category list.
 */
package com.sydano.network;

import java.util.HashMap;
import java.util.Map;

class AuthenticatedRequest extends com.android.volley.toolbox.StringRequest {
    final ApiClient apiClient;

    AuthenticatedRequest(ApiClient client, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.apiClient = client;
    }

    @Override
    protected Map getParams() {
        Map map = new HashMap();
        map.put("apikey", "YOUR_API_KEY");
        map.put("apipwd", "YOUR_API_PASSWORD");
        return map;
    }
}
