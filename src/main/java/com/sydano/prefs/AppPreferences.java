package com.sydano.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings and counters kept in the "UboxCheck" preferences file. The chosen SIM is kept
 * under the "defaultsim" key, which SendRetryListener reads directly; the expected OTP under the
 * "userName" key.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "UboxCheck";
    /**
     * The instance is replaced whenever a different application context is passed in.
     */
    private static AppPreferences instance = null;
    private final Context appContext;
    private final SharedPreferences prefs;

    private AppPreferences(Context appContext) {
        this.appContext = appContext;
        // MODE_PRIVATE keeps the file to this app's own user id.
        this.prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application; a new application (as after a process restart) gets a new one.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        // The application context is kept so the singleton never holds an activity. The given
        // context is used only when it has none.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // This is an identity comparison: a new Application object makes a fresh instance over the
        // same file.
        if (instance == null || instance.appContext != app) {
            instance = new AppPreferences(app);
        }
        return instance;
    }

    private void putBoolean(String key, boolean value) {
        // apply writes to disk asynchronously, but the new value is visible to readers of this
        // SharedPreferences at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // First-run sender lookup done (ApiClient.onVotingSyncComplete).
    public boolean isDeviceRegistered() {
        return prefs.getBoolean("deviceRegistered", false);
    }

    public void setDeviceRegistered(boolean value) {
        putBoolean("deviceRegistered", value);
    }

    // Sign-up done; SMSReceiver ignores messages until then.
    public boolean isLoggedIn() {
        return prefs.getBoolean("loggedIn", false);
    }

    public void setLoggedIn(boolean value) {
        putBoolean("loggedIn", value);
    }

    // Backend user id.
    public int getUserId() {
        // This is 0 until a successful sign-up stores the server's id. The stats and rating posts
        // send it as user_id.
        return prefs.getInt("userId", 0);
    }

    public void setUserId(int value) {
        putInt("userId", value);
    }

    // Holds the OTP that OtpSmsReceiver expects.
    public String getExpectedOtp() {
        return prefs.getString("userName", "");
    }

    public void setExpectedOtp(String value) {
        putString("userName", value);
    }

    // "Swipe & delete spam" tip row is still shown.
    public boolean isSwipeTipShown() {
        // It defaults to true, so a fresh install shows the tip until it is turned off.
        return prefs.getBoolean("swipeTip", true);
    }

    public void setSwipeTipShown(boolean value) {
        putBoolean("swipeTip", value);
    }

    // Move-to tip flag.
    public void setMoveTipShown(boolean value) {
        putBoolean("moveTip", value);
    }

    // The drawer is still to be peeked open once.
    public boolean isDrawerPeekPending() {
        // It defaults to true, so the first run peeks the drawer.
        return prefs.getBoolean("drawerPeek", true);
    }

    public void setDrawerPeekPending(boolean value) {
        putBoolean("drawerPeek", value);
    }

    public void recordSyncTime() {
        // This stores wall-clock milliseconds. LoadStatsTask counts against this value, which
        // reads 0 when never recorded, and sends it as last_sync_time.
        prefs.edit().putLong("lastSyncTime", System.currentTimeMillis()).apply();
    }

    public long getLastSyncTime() {
        return prefs.getLong("lastSyncTime", 0);
    }

    // Rate-prompt start counter; -2 once rated.
    public int getRateCounter() {
        return prefs.getInt("rateCounter", 0);
    }

    public void setRateCounter(int value) {
        putInt("rateCounter", value);
    }

    public float getRating() {
        // This is stored as a float, unlike the int counters. The key must keep that type, or
        // reads throw ClassCastException.
        return prefs.getFloat("rating", 0f);
    }

    public void setRating(float value) {
        prefs.edit().putFloat("rating", value).apply();
    }

    // Rating feedback, "<stars>==xx==<comment>".
    public String getRatingFeedback() {
        return prefs.getString("ratingFeedback", "");
    }

    public void setRatingFeedback(String value) {
        putString("ratingFeedback", value);
    }

    // Share-prompt counter; 21 and 22 are the shared states.
    public int getShareCounter() {
        return prefs.getInt("shareCounter", 0);
    }

    public void setShareCounter(int value) {
        putInt("shareCounter", value);
    }

    // Attend-to tip "don't show again".
    public boolean isAttendTipHidden() {
        return prefs.getBoolean("attendTipHidden", false);
    }

    public void setAttendTipHidden(boolean value) {
        putBoolean("attendTipHidden", value);
    }

    // Ask before marking a whole date section read.
    public boolean isAskReadAll() {
        // It defaults to true, so the question is asked until it is turned off.
        return prefs.getBoolean("askReadAll", true);
    }

    public void setAskReadAll(boolean value) {
        putBoolean("askReadAll", value);
    }

    public boolean isFlagHintDismissed() {
        return prefs.getBoolean("flagHintDismissed", false);
    }

    public void setFlagHintDismissed(boolean value) {
        putBoolean("flagHintDismissed", value);
    }

    // Attend-to auto-add and the daily reminder notification are on.
    public boolean isAttendPromptOn() {
        return prefs.getBoolean("attendPrompt", true);
    }

    public void setAttendPromptOn(boolean value) {
        putBoolean("attendPrompt", value);
    }

    // Daily reminder alarm switch.
    public boolean isAttendAlarmOn() {
        return prefs.getBoolean("attendAlarm", true);
    }

    public void setAttendAlarmOn(boolean value) {
        putBoolean("attendAlarm", value);
    }

    // Attend-to rating checkbox.
    public void setAttendRating(boolean value) {
        putBoolean("attendRating", value);
    }

    // Settings "Todo" switch.
    public void setTodoEnabled(boolean value) {
        putBoolean("todo", value);
    }

    // Reminder alarm hour (0-23).
    public int getAlarmHour() {
        // The reminder defaults to 20:00 when no time was chosen.
        return prefs.getInt("alarmHour", 20);
    }

    public void setAlarmHour(int value) {
        putInt("alarmHour", value);
    }

    // Reminder alarm minute.
    public int getAlarmMinute() {
        return prefs.getInt("alarmMinute", 0);
    }

    public void setAlarmMinute(int value) {
        putInt("alarmMinute", value);
    }

    // Comma list of "notificationId@origin".
    public String getNotifiedItems() {
        return prefs.getString("notifiedItems", "");
    }

    public void setNotifiedItems(String value) {
        putString("notifiedItems", value);
    }

    public void addNotifiedItem(String item) {
        String items = getNotifiedItems();
        // There is no comma before the first item: "" then "7@x" gives "7@x", then "7@x,9@y".
        // Items are not deduplicated, so adding one twice stores it twice.
        setNotifiedItems(items.length() == 0 ? item : items + "," + item);
    }

    // Vibrate on message notifications.
    public boolean getVibrate(boolean defaultValue) {
        // The caller supplies the default, so the preference reads as that default until first
        // set.
        return prefs.getBoolean("vibrate", defaultValue);
    }

    public void setVibrate(boolean value) {
        putBoolean("vibrate", value);
    }

    // Notification sound URI; the caller passes "notset" for the default sound.
    public String getNotificationSound(String defaultValue) {
        return prefs.getString("notificationSound", defaultValue);
    }

    public void setNotificationSound(String value) {
        putString("notificationSound", value);
    }

    // One-time category timestamp reset done.
    public boolean isCategoryTimesReset() {
        return prefs.getBoolean("categoryTimesReset", false);
    }

    public void setCategoryTimesReset(boolean value) {
        putBoolean("categoryTimesReset", value);
    }

    // Chosen SIM subscription id.
    public int getDefaultSim() {
        // This is 0 until a SIM is chosen. ActivitySenderFeeds sends outgoing SMS with this
        // subscription id.
        return prefs.getInt("defaultsim", 0);
    }

    public void setDefaultSim(int value) {
        putInt("defaultsim", value);
    }
}
