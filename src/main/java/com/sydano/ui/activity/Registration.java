package com.sydano.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sydano.R;
import com.sydano.network.ApiClient;
import com.sydano.network.ApiUrls;
import com.sydano.prefs.AppPreferences;
import com.sydano.receivers.OtpCallback;
import com.sydano.receivers.OtpSmsReceiver;
import com.sydano.utility.AppUtils;

import org.json.JSONObject;

/**
 * Phone-number sign-up: country and number, confirm dialog, OTP request, OTP read from the
 * incoming SMS, then sign-up and the main feed.
 */
public class Registration extends AppCompatActivity implements OtpCallback,
        Response.Listener<JSONObject>, Response.ErrorListener {

    private static Registration instance;
    Spinner countrySpinner;
    Spinner stateSpinner;
    EditText phoneNumber;
    LinearLayout formLayout;
    LinearLayout verifyingLayout;
    TextView verifyingText;
    String[] countries;
    String[] countryCodes;
    String[] states;
    /**
     * Selected when the number is confirmed; SignupTask reads them.
     */
    public String country = "";
    public String state = "";
    private OtpSmsReceiver otpReceiver;
    private Handler handler = new Handler();

    public static Registration getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        instance = this;

        Intent intent = getIntent();
        // countries and isd must be index-aligned, because the code for the picked country is
        // looked up by spinner position. A missing array makes the adapter below throw.
        countries = intent.getStringArrayExtra("countries");
        countryCodes = intent.getStringArrayExtra("isd");
        states = intent.getStringArrayExtra("states");

        countrySpinner = findViewById(R.id.country_spinner);
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countries);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new CountrySelectionListener(this));

        stateSpinner = findViewById(R.id.state_spinner);
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, states);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(stateAdapter);

        phoneNumber = findViewById(R.id.phone_number);
        formLayout = findViewById(R.id.form_layout);
        verifyingLayout = findViewById(R.id.verifying_layout);
        verifyingText = findViewById(R.id.verifying_text);
        findViewById(R.id.verify_button).setOnClickListener(new VerifyClickListener(this));

        // The last words of the terms line open the terms screen.
        TextView termsText = findViewById(R.id.terms_text);
        String terms = getString(R.string.registration_terms);
        String link = getString(R.string.registration_terms_link);
        SpannableString spannable = new SpannableString(terms + " " + link);
        // The span skips the joining space. With a 10-character terms text and a 5-character link
        // it starts at index 11 and ends before index 16.
        spannable.setSpan(new TermsClickableSpan(this), terms.length() + 1, terms.length() + 1 + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(spannable);
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Runs on every verify tap: listens for the OTP SMS from now on.
     */
    void startOtpFlow() {
        // Registered at most once however often verify is tapped; onDestroy unregisters it.
        if (otpReceiver == null) {
            otpReceiver = new OtpSmsReceiver(this);
            // This is the same action string as Telephony.Sms.Intents.SMS_RECEIVED_ACTION.
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // From Android 14 a receiver registered at run time must say whether other apps may
            // reach it; the SMS comes from the phone process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(otpReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(otpReceiver, filter);
            }
        }
    }

    /**
     * The number is confirmed: show the waiting panel and ask the backend for the code.
     */
    void showVerifying() {
        country = countrySpinner.getSelectedItem().toString();
        // Position 0 of the states list is taken as no state and stored as "".
        state = stateSpinner.getSelectedItemPosition() > 0 ? stateSpinner.getSelectedItem().toString() : "";
        formLayout.setVisibility(View.GONE);
        verifyingLayout.setVisibility(View.VISIBLE);
        // Example: isd "44" and number "7700900123" show as "+44 7700900123".
        verifyingText.setText(getString(R.string.registration_verifying, "+" + countryCodes[countrySpinner.getSelectedItemPosition()] + " " + phoneNumber.getText().toString()));
        // Posted, so RegistrationRunnable runs on the main thread after this method returns, with
        // the panel switch already applied.
        handler.post(new RegistrationRunnable(this));
    }

    /**
     * Asks the backend to send the code by SMS; the reply carries the same code, kept until the
     * SMS arrives.
     */
    void submitOtpRequest() {
        try {
            JSONObject body = new JSONObject();
            // The number is sent as typed, without the country code; the code goes separately as
            // "isd".
            body.put("mobile", phoneNumber.getText().toString());
            body.put("isd", countryCodes[countrySpinner.getSelectedItemPosition()]);
            // This activity is both the success and the error listener. Volley delivers either
            // reply on the main thread.
            new ApiClient(this).requestQueue.add(new JsonObjectRequest(Request.Method.POST, ApiUrls.OTP_URL, body, this, this));
        } catch (Exception e) {
            // A failure while building or queueing the request returns to the form, the same as a
            // server error.
            onVerificationResult("error");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // optString gives "" for a missing key, so a reply without "otp" is handled as an error.
        String otp = response.optString("otp");
        if (AppUtils.isBlank(otp)) {
            onVerificationResult("error");
        } else {
            AppPreferences.getInstance(this).setExpectedOtp(otp);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onVerificationResult("error");
    }

    /**
     * The OTP SMS arrived: a matching code signs the user up.
     */
    @Override
    public void onResult(boolean isCorrect) {
        if (isCorrect) {
            new ApiClient(this).registerUser(ApiUrls.SIGNUP_URL, "", "", "", phoneNumber.getText().toString(), "", this);
        } else {
            onVerificationResult("error");
        }
    }

    /**
     * "error" returns to the form; any other result means the sign-up succeeded.
     */
    public void onVerificationResult(String result) {
        // The constant is compared first, so a null result does not count as "error" and opens the
        // main feed.
        if ("error".equals(result)) {
            verifyingLayout.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.registration_failed, Toast.LENGTH_LONG).show();
        } else {
            startActivity(new Intent(this, MainFeedScreen.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that is not registered, hence the null check.
        if (otpReceiver != null) {
            unregisterReceiver(otpReceiver);
            otpReceiver = null;
        }
    }
}
