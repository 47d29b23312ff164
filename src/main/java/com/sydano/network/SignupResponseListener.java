package com.sydano.network;

import com.android.volley.Response;
import com.sydano.database.SmsRepository;
import com.sydano.prefs.AppPreferences;
import com.sydano.ui.activity.Registration;

import org.json.JSONObject;

/**
 * A "success" reply stores the user id and marks the user logged in, then tells an open
 * Registration screen; any other reply is reported to it as "error".
 */
class SignupResponseListener implements Response.Listener<String> {
    final SignupTask task;

    SignupResponseListener(SignupTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String response) {
        // This stays "error" for unparsable JSON, a reply other than "success", or a missing
        // user_id.
        String result = "error";
        try {
            JSONObject json = new JSONObject(response);
            if ("success".equalsIgnoreCase(json.getString("response"))) {
                AppPreferences prefs = AppPreferences.getInstance(this.task.owner.context);
                // user_id is read before loggedIn is set, so a reply without it never marks the
                // user logged in.
                prefs.setUserId(json.getInt("user_id"));
                prefs.setLoggedIn(true);
                result = "success";
            }
        } catch (Exception e) {
            SmsRepository.getInstance(this.task.owner.context).startLogTask("Signup", "bad reply==" + response);
        }
        // If the screen is gone, the result is dropped.
        if (Registration.getInstance() != null) {
            Registration.getInstance().onVerificationResult(result);
        }
    }
}
