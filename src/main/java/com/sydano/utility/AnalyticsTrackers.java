/*
 * Keeps one process-wide instance built from the application context and caches one Tracker per
 * TrackerTarget, so repeated calls return the same tracker. initialize and getInstance synchronize
 * on the class, getTracker on the instance. A second initialize replaces the instance and starts
 * an empty cache.
 */
package com.sydano.utility;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.sydano.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics trackers, one per target, made on first use from the tracker config
 * (R.xml.app_tracker). initialize must run once (MyApplication.onCreate) before getInstance.
 */
public final class AnalyticsTrackers {
    private static AnalyticsTrackers instance;
    private final Map<TrackerTarget, Tracker> trackers = new HashMap<>();
    private final Context context;

    private AnalyticsTrackers(Context context) {
        // Holding the application context keeps the static instance from retaining an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            // Calling getInstance before initialize fails fast instead of returning null.
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    public synchronized Tracker getTracker(TrackerTarget target) {
        Tracker tracker = trackers.get(target);
        if (tracker == null) {
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
                    break;
                default:
                    // Only APP is handled; any other target throws and nothing is cached.
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            trackers.put(target, tracker);
        }
        return tracker;
    }
}
