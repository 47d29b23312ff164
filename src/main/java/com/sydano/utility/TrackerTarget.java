package com.sydano.utility;

/**
 * The analytics trackers the app uses.
 */
public enum TrackerTarget {
    /**
     * The only constant, so a switch over this enum has one case.
     */
    APP
}
