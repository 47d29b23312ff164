/*
 * Runnable that calls runSplashStep on the splash activity, so that step can be posted or
 * scheduled.
 */
package com.sydano.ui.activity;

class SplashStepRunnable implements Runnable {
    final SplashActivity splashActivity;

    SplashStepRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        splashActivity.runSplashStep();
    }
}
