/*
 * String request for the color and icon lists; its POST form carries apikey and apipwd, with a key
 * value different from the one in AuthenticatedRequest.
 */
package com.sydano.network;

import java.util.HashMap;
import java.util.Map;

class ColorRequest extends com.android.volley.toolbox.StringRequest {
    final ApiClient apiClient;

    ColorRequest(ApiClient client, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.apiClient = client;
    }

    @Override
    protected Map getParams() {
        Map map = new HashMap();
        map.put("apikey", "YOUR_ICONS_API_KEY");
        map.put("apipwd", "YOUR_API_PASSWORD");
        return map;
    }
}
