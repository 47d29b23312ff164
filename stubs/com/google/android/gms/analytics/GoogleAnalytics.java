// Stand-in for the Google Analytics SDK, which is not served here: one instance per process that
// makes trackers and counts how often queued hits were dispatched; nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;
    private int dispatchCount;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(configResId, null);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(0, trackingId);
    }

    public void dispatchLocalHits() {
        dispatchCount++;
    }

    public int getDispatchCount() {
        return dispatchCount;
    }

    public Context getContext() {
        return context;
    }
}
