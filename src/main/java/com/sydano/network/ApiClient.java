/*
 * Central network client. One Volley queue carries the category, color-icon, keyword, voting and
 * statistics requests, while sign-up, voting sync, usage stats and rating run as AsyncTasks.
 * Package listeners and tasks reach back into this instance: they read its context and queue, and
 * write lastResult, smsStore and database. Voting sync state is shared across instances through
 * the static votingSyncInProgress flag and votingDataList. The fetch methods only enqueue and
 * return at once; results arrive later on listener callbacks.
 */
package com.sydano.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Request;
import com.sydano.MyApplication;
import com.sydano.database.SmsRepository;
import com.sydano.prefs.AppPreferences;
import com.sydano.helper.BitmapCache;
import com.sydano.helper.ImageStore;
import com.sydano.ui.activity.MainFeedScreen;
import com.sydano.ui.activity.Registration;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Created once per client; the requests built here and in VotingSyncTask all go through it.
     */
    public com.android.volley.RequestQueue requestQueue;

    /**
     * Set while syncVotingData is running and cleared in onVotingSyncComplete.
     */
    public static boolean votingSyncInProgress = false;
    Context context;
    /**
     * Set to "error" by CategorySyncTask when parsing fails. fetchCategories and fetchColorIcons
     * return whatever it holds when they enqueue, so the value reflects an earlier run, not the
     * request just queued.
     */
    String lastResult;
    private String errorMessage = "error";
    private boolean feedNotified = false;
    SmsRepository smsStore;
    SQLiteDatabase database;

    public ApiClient(Context ctx) {
        this.context = ctx;
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(ctx);
    }

    /**
     * Blocking download over HttpURLConnection, so it cannot run on the main thread. It returns
     * null on any IOException and also when BitmapFactory cannot decode the stream; the connection
     * is disconnected either way.
     */
    public static Bitmap downloadBitmap(String src) {
        Bitmap bitmap;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            bitmap = null;

            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * VotingSyncTask replaces this with the repository's sender summaries, then reads it again to
     * decide whether to post them.
     */
    static List votingDataList = new ArrayList();

    public String postUserAnalysis(int unread_promo, int unread_transact, int total_attended, int total_blocked, int total_promo, String last_sync_time) {
        String url = ApiUrls.USER_ANALYSIS_URL;

        try {
            // Both listeners are the Silent ones, so the outcome is not surfaced, and the method
            // returns null regardless.
            StatsRequest request = new StatsRequest(this, Request.Method.POST, url, new SilentStringListener(this), new SilentErrorListener(this), unread_promo, unread_transact, total_attended, total_blocked, total_promo, last_sync_time);
            // A 60000 ms timeout, 0 retries and a backoff multiplier of 1.0 mean one attempt,
            // abandoned after a minute; every request built in this class uses this policy.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, 1.0f));
            request.setShouldCache(false);
            requestQueue.add(request);
        } catch (Exception e) {
        }

        return null;
    }

    public String fetchCategories(String url) {
        try {
            // A fresh BitmapCache per call; CategorySyncTask uses it to build each icon's density
            // path.
            final BitmapCache iconCache = new BitmapCache(this.context);

            AuthenticatedRequest request = new AuthenticatedRequest(this, Request.Method.POST, url, new CategoryResponseListener(this, iconCache), new ErrorDialogListener(this));
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, 1.0f));

            requestQueue.add(request);
        } catch (Exception e) {
        }

        return lastResult;
    }

    /**
     * Marks the device registered every time; the screen update and feedNotified latch run
     * only once per ApiClient.
     */
    public void onVotingSyncComplete() {
        votingSyncInProgress = false;

        AppPreferences.getInstance(MyApplication.getAppContext()).setDeviceRegistered(true);
        if (MainFeedScreen.getInstance() != null && !feedNotified) {
            AppPreferences.getInstance(MyApplication.getAppContext()).setDeviceRegistered(true);
            MainFeedScreen.getInstance().showState("");
            feedNotified = true;
        }

    }

    /**
     * The flag is set before VotingSyncTask starts; it is cleared later by onVotingSyncComplete or
     * by the voting listeners.
     */
    public void syncVotingData(String url, final int userId) {
        votingSyncInProgress = true;

        try {
            new VotingSyncTask(this, url).execute(new Void[0]);
        } catch (Exception e) {
            Log.e("OTP error: ", e.getMessage());
            // Even when starting the task fails, the flow is finished so votingSyncInProgress does not
            // stay true; the device is not marked registered.
            votingSyncInProgress = false;

        }
    }

    public void downloadIcon(String url, final String fileName) {

        // Passing 0,0 as the maximum width and height asks Volley for the full-size image; on
        // success, IconResponseListener saves it under fileName.
        com.android.volley.toolbox.ImageRequest request = new com.android.volley.toolbox.ImageRequest(url, new IconResponseListener(this, fileName), 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new IconErrorListener(this));
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, 1.0f));
        requestQueue.add(request);
    }

    public void registerUser(String url, final String firstName, final String lastName, final String email, final String mobile, String pass, Registration register) {

        String password = pass;
        // A null password is sent on as an empty string, so SignupTask never receives null here.
        if (pass == null) {
            password = "";
        }

        new SignupTask(this, url, register, firstName, mobile, password, lastName, email).execute(new Void[0]);

    }

    public String fetchColorIcons(String url) {
        try {

            // ColorSyncTask and its icon thread use this ImageStore both to save color files and
            // to build icon paths.
            final ImageStore colorStore = new ImageStore(this.context);

            ColorRequest request = new ColorRequest(this, Request.Method.POST, url, new ColorResponseListener(this, colorStore), new ColorErrorListener(this));
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, 1.0f));
            requestQueue.add(request);
        } catch (Exception e) {
            Log.i("Ubox: ", "color icons error==" + e.toString());
        }

        return lastResult;
    }

    public void registerVotingData() {

        try {
            JSONArray votingArray = new JSONArray();

            int userId = AppPreferences.getInstance(context).getUserId();

            // The repository builds the whole payload. An empty object, or one whose "votings"
            // array is empty, sends nothing. A non-empty object without "votings" makes
            // getJSONArray throw, and the catch only logs it.
            JSONObject jsonObj = SmsRepository.getInstance(this.context).buildVotingJson(userId);

            if (jsonObj.length() > 0) {
                votingArray = jsonObj.getJSONArray("votings");
            }

            Log.e("Ubox", userId + "== registerVotingDataToServer server jsonObj=" + jsonObj.toString());

            if (votingArray.length() > 0) {
                String url = ApiUrls.SEND_VOTING_URL;

                // The whole jsonObj is posted as the request body, not just the array.
                com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, url, jsonObj, new VotingSuccessListener(this), new VotingErrorListener2(this));
                request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, 1.0f));
                request.setShouldCache(false);
                requestQueue.add(request);

            }

        } catch (Exception e) {
            Log.e("Ubox", " registerVotingDataToServer error3=" + e.getMessage());
        }
    }

    public String fetchKeywords() {
        String url = ApiUrls.KEYWORDS_URL;

        try {

            // A plain StringRequest, so the POST carries no form fields; replies go to
            // SettingsSaveListener and failures to ErrorDisplayListener.
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(Request.Method.POST, url, new SettingsSaveListener(this), new ErrorDisplayListener(this));
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, 1.0f));
            requestQueue.add(request);

        } catch (Exception e) {
        }

        return null;
    }

    public void sendUsageStats() {

        try {
            new LoadStatsTask(this).execute(new Void[0]);
        } catch (Exception e) {
        }

    }

    public void sendRating() {
        new RatingTask(this).execute(new Void[0]);
    }

}
