/*
 * Runnable that calls onSplashWaitDone on the splash activity, so that callback can be posted or
 * scheduled.
 */
package com.sydano.ui.activity;

class SplashWaitRunnable implements Runnable {
    final SplashActivity splashActivity;

    SplashWaitRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        splashActivity.onSplashWaitDone();
    }
}
