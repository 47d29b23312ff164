// Stand-in for the Google Analytics SDK, which is not served here: keeps the screen name it is given
// and every hit sent through it (with that screen name), in order; nothing leaves the device.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final int configResId;
    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    Tracker(int configResId, String trackingId) {
        this.configResId = configResId;
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        sentHits.add(hit);
    }

    public int getConfigResId() {
        return configResId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getScreenName() {
        return screenName;
    }

    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
