/*
 * Sets up app-wide services when the process starts: onCreate stores the application context and
 * this instance in static fields, overrides the SERIF typeface with a bundled font, and
 * initializes the shared analytics trackers, the Facebook SDK and Mobile Ads. Other code reads the
 * context and instance through static getters, which return null until onCreate has run. Screens
 * and events are reported through trackScreen and trackEvent, both of which obtain the APP tracker
 * from getTracker. The static flags are simple settable values.
 */
package com.sydano;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sydano.utility.AnalyticsTrackers;
import com.sydano.utility.TrackerTarget;
import com.sydano.utility.TypefaceOverrider;

import java.util.ArrayList;

public class MyApplication extends Application {
    /**
     * Raw list that stays null until onCreate replaces it with an empty one.
     */
    public static ArrayList items = null;
    private static Context appContext = null;
    public static boolean featureOn = true;
    private static MyApplication instance = null;
    public static int counter = 0;
    private static boolean offlineMode = false;
    private static String lastQuery = "";
    private static boolean premiumActive = false;
    private static boolean analyticsEnabled = false;
    private static boolean adsEnabled = false;
    private static boolean debugMode = false;
    private static boolean sdkReady = false;
    private static String pendingQuery = "";

    public static void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    public static boolean getPremiumActive() {
        return premiumActive;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setPremiumActive(boolean z) {
        premiumActive = z;
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public static void setAnalyticsEnabled(boolean enabled) {
        analyticsEnabled = enabled;
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public void trackScreen(String screenName) {
        Tracker tracker = getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Asks Google Analytics to dispatch locally queued hits now; trackEvent has no such call.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    public void trackEvent(String category, String action, String label) {
        Tracker tracker = getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /**
     * Every call asks the shared trackers for the APP tracker; initialize in onCreate must have
     * run first.
     */
    public synchronized Tracker getTracker() {
        return AnalyticsTrackers.getInstance().getTracker(TrackerTarget.APP);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything later in onCreate, or running after it, gets non-null
        // values from getAppContext and getInstance.
        appContext = getApplicationContext();
        instance = this;
        items = new ArrayList();
        TypefaceOverrider.overrideTypeface(getApplicationContext(), "SERIF", "fonts/NotoSans-Regular.ttf");
        // initialize must run before getInstance, which the next line and every getTracker call
        // depend on; the tracker returned on the next line is discarded.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().getTracker(TrackerTarget.APP);
        FacebookSdk.sdkInitialize(appContext);
        AppEventsLogger.activateApp(this);
        // The AdMob app id is read from the string resource AdmobAppId.
        MobileAds.initialize(this, getResources().getString(R.string.AdmobAppId));
    }
}
