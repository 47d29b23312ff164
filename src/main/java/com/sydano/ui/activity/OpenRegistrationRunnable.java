/*
 * Moves from the splash screen to registration, passing the splash activity's countries,
 * countryCodes and states as extras, then finishes the splash so Back does not return to it.
 */
package com.sydano.ui.activity;

import android.content.Intent;

class OpenRegistrationRunnable implements Runnable {
    final SplashActivity splashActivity;

    OpenRegistrationRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(splashActivity, Registration.class);
        intent.putExtra("countries", splashActivity.countries);
        intent.putExtra("isd", splashActivity.countryCodes);
        intent.putExtra("states", splashActivity.states);
        splashActivity.startActivity(intent);
        splashActivity.finish();
    }
}
