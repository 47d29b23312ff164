/*
 * Sign-up request whose form body combines the API credentials, the user fields held by
 * SignupTask, and the device model and OS version passed in.
 */
package com.sydano.network;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

class SignupRequest extends com.android.volley.toolbox.StringRequest {
    final SignupTask task;
    final String phoneModel;
    final String androidOs;

    SignupRequest(SignupTask task, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String phoneModel, String androidOs) {
        super(method, url, listener, errorListener);
        this.task = task;
        this.phoneModel = phoneModel;
        this.androidOs = androidOs;
    }

    @Override
    protected Map getParams() {
        Map map = new HashMap();
        map.put("apikey", "YOUR_API_KEY");
        map.put("apipwd", "YOUR_API_PASSWORD");
        map.put("mobile", this.task.mobile);
        map.put("email", this.task.email);
        map.put("name", this.task.name);
        map.put("country", this.task.country);
        map.put("state", this.task.state);
        map.put("phonemodel", this.phoneModel);
        map.put("androidos", this.androidOs);
        Log.e("Korwin: ", "params==" + map.keySet());
        return map;
    }
}
