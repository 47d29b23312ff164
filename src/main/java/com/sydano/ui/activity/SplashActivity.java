/*
 * Waits 1.5 s after creation by posting a runnable on the activity's handler, then checks five
 * permissions: SMS read, receive and send, contacts and phone state. While any is missing,
 * runSplashStep shows the permissions dialog and stops there. requestAppPermissions asks for them
 * under request code 1. The result either re-enters runSplashStep or shows the refusal dialog, and
 * onDialogDismissed re-enters the step as well. With all five granted it starts the initialization
 * service and two fetches, waits one more second, loads the country, dialing-code and state arrays
 * into fields, and posts OpenRegistrationRunnable.
 */
package com.sydano.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sydano.R;
import com.sydano.network.ApiClient;
import com.sydano.network.ApiUrls;
import com.sydano.services.InitializationService;
import com.sydano.ui.dialogs.DialogManager;

/**
 * First-run splash: after a short wait it explains and requests the permissions, starts the SMS
 * import and the category downloads, prepares the country lists and opens Registration.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * hasPermissions needs every entry granted, so a partial grant counts the same as a refusal.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
    /**
     * Set in onCreate, so getInstance returns null until a splash has been created.
     */
    private static SplashActivity instance;
    /**
     * These three arrays are null until onSplashWaitDone fills them from resources.
     */
    String[] countries;
    String[] countryCodes;
    String[] states;
    /**
     * Built while the activity is constructed, so it posts to that thread's looper, the main one.
     */
    private Handler handler = new Handler();

    public static SplashActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        instance = this;
        // First wait of 1500 ms; the permission check does not run before it.
        handler.postDelayed(new SplashStepRunnable(this), 1500);
    }

    /**
     * Returns false at the first permission not granted.
     */
    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Without the permissions the explanation dialog asks for them; with them the first-run work
     * starts and the splash waits a moment before registration.
     */
    void runSplashStep() {
        // Returning here keeps the service and fetches from starting until every permission is
        // granted.
        if (!hasPermissions()) {
            new DialogManager(this).showPermissionsDialog(getString(R.string.splash_permissions));
            return;
        }
        startService(new Intent(this, InitializationService.class));
        ApiClient apiClient = new ApiClient(this);
        apiClient.fetchCategories(ApiUrls.CATEGORY_URL);
        apiClient.fetchColorIcons(ApiUrls.APP_COLOR_ICONS_URL);
        // Second wait of 1000 ms, counted from when the calls above return.
        handler.postDelayed(new SplashWaitRunnable(this), 1000);
    }

    /**
     * The proceed button of the permissions dialog.
     */
    public void requestAppPermissions() {
        // Request code 1 is the only one onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1) {
            return;
        }
        // Re-checks each permission instead of reading grantResults, so all five must hold now.
        if (hasPermissions()) {
            runSplashStep();
            return;
        }
        // Refused: say why they are needed, then ask again.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.activity_splash_dialog);
        dialog.setCancelable(false);
        TextView reasonText = dialog.findViewById(R.id.reason_text);
        TextView detailText = dialog.findViewById(R.id.detail_text);
        String why = getString(R.string.splash_denied_why);
        SpannableString spannable = new SpannableString(getString(R.string.splash_denied) + " " + why);
        // The span covers only the trailing reason. For example, "A" + " " + "Why" gives length 5,
        // and the span runs from 5 - 3 = 2 to 5.
        spannable.setSpan(new RevealOnClickSpan(this, detailText), spannable.length() - why.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        reasonText.setText(spannable);
        // Without LinkMovementMethod the clickable span would get no taps.
        reasonText.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.ok_button).setOnClickListener(new DialogDismissClickListener(this, dialog));
        new DialogManager(this).showDialog(dialog);
    }

    /**
     * If permissions are still missing, this shows the permissions dialog again, so the cycle
     * repeats until they are granted.
     */
    void onDialogDismissed() {
        runSplashStep();
    }

    void onSplashWaitDone() {
        countries = getResources().getStringArray(R.array.countries);
        countryCodes = getResources().getStringArray(R.array.country_isd);
        states = getResources().getStringArray(R.array.states);
        handler.post(new OpenRegistrationRunnable(this));
    }
}
