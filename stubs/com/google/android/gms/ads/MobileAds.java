// Stand-in for the Google Mobile Ads SDK, which is not served here: keeps the application id it is
// started with and reaches no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static Context context;
    private static String appId;

    public static void initialize(Context ctx, String applicationId) {
        context = ctx;
        appId = applicationId;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }
}
