// Stand-in for the Google Analytics SDK, which is not served here: one instance per process that
// makes trackers; nothing is queued and nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The config resource is ignored here; the SDK applies it.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** Nothing is queued, so there is nothing to dispatch. */
    public void dispatchLocalHits() {
    }
}
