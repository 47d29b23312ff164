/*
 * Holds the backend endpoint addresses as static strings, each made by appending a path to
 * BASE_URL.
 */
package com.sydano.network;

public class ApiUrls {
    /**
     * Read from the "sydano.base_url" system property when set (tests and the start point it at a
     * local backend), else the built-in address.
     */
    public static String BASE_URL = System.getProperty("sydano.base_url", "https://backend.example/service/api/");
    /**
     * These are computed once, when the class initializes, so assigning BASE_URL later does not
     * change them; the system property must be set before ApiUrls is first used. Each path begins
     * with "api/" right after BASE_URL's trailing slash.
     */
    public static String OTP_URL = BASE_URL + "api/getotp";
    public static String SIGNUP_URL = BASE_URL + "api/userSignup";
    public static String CATEGORY_URL = BASE_URL + "api/getcategory";
    public static String VOTING_URL = BASE_URL + "api/votingservice";
    public static String VOTING_ONE_URL = BASE_URL + "api/getvotingserviceforonemessage";
    public static String APP_COLOR_ICONS_URL = BASE_URL + "api/appcoloricons/";
    public static String KEYWORDS_URL = BASE_URL + "api/getkeywords/";
    public static String P2A_OPTIONS_URL = BASE_URL + "api/getp2aoptions/";
    public static String SEND_VOTING_URL = BASE_URL + "api/sendvotingservice/";
    public static String USER_ANALYSIS_URL = BASE_URL + "api/senduseranalysis/";
    public static final String CAT_ICONS_URL = BASE_URL + "appearance/caticons/";
    public static String USER_RATING_URL = BASE_URL + "api/senuserrating/";

    /**
     * Holds the same value as CAT_ICONS_URL.
     */
    public static final String CAT_ICONS_BASE_URL = BASE_URL + "appearance/caticons/";

}
