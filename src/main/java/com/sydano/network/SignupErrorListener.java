/*
 * On a failed sign-up, tells the open Registration screen the result is "error" if one exists. It
 * then logs the Volley error and records it through the repository's log task under "Signup".
 */
package com.sydano.network;

import android.util.Log;

import com.sydano.database.SmsRepository;
import com.sydano.ui.activity.Registration;

class SignupErrorListener implements com.android.volley.Response.ErrorListener {
    final SignupTask task;

    SignupErrorListener(SignupTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        if (Registration.getInstance() != null) {
            Registration.getInstance().onVerificationResult("error");
        }
        Log.e("Register Response: ", error.toString());
        SmsRepository.getInstance(this.task.owner.context).startLogTask("Signup", error.toString());
    }
}
