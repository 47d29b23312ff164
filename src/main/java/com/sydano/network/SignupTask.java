/*
 * Collects the sign-up form, copying the country and state from the registration screen when one
 * is given, and from a background thread adds one POST to the ApiClient's shared Volley queue;
 * SignupResponseListener and SignupErrorListener handle the outcome.
 */
package com.sydano.network;

import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.sydano.ui.activity.Registration;

/**
 * Sends the sign-up form (number, name, email, the country and state chosen on the registration
 * screen, phone model and Android version) to the given URL.
 */
class SignupTask extends AsyncTask<Void, Void, Void> {
    final ApiClient owner;
    final String url;
    final Registration register;
    final String name;
    final String mobile;
    final String password;
    final String email;
    String country = "";
    String state = "";

    SignupTask(ApiClient owner, String url, Registration register, String firstName, String mobile, String password, String lastName, String email) {
        this.owner = owner;
        this.url = url;
        this.register = register;
        // Trimmed so an empty last name leaves no trailing space: "Ann" and "" give "Ann".
        this.name = (firstName + " " + lastName).trim();
        this.mobile = mobile;
        this.password = password;
        this.email = email;
        // Without a registration screen both stay empty strings.
        if (register != null) {
            this.country = register.country;
            this.state = register.state;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        SignupRequest request = new SignupRequest(this, Request.Method.POST, this.url, new SignupResponseListener(this), new SignupErrorListener(this), Build.MODEL, Build.VERSION.RELEASE);
        // One attempt with a 60-second timeout; Volley does not resend a failed sign-up.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        request.setShouldCache(false);
        this.owner.requestQueue.add(request);
        return null;
    }
}
