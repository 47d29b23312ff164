// Stand-in for the Google Analytics SDK, which is not served here: takes the screen name and the
// hits the app reports and sends them nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
