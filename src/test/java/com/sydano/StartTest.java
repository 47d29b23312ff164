/*
 * Robolectric tests cover the path from first launch to the main feed. They go through the
 * launcher, the splash screen with its permission dialogs, phone registration with an OTP read
 * from an incoming SMS, and the terms screen. They also cover the default SMS prompt, the
 * first-run sender lookup and the SMS import. Requests go to the backend that TestHost.setUp
 * returns, and its recorded requests are checked. Some tests point ApiUrls fields at a port where
 * nothing listens to force network failures. Those fields are saved before each test and put back
 * after it. Permission results, dialogs and started intents are driven by hand through the
 * activities' shadows.
 */
package com.sydano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydano.database.SmsRepository;
import com.sydano.network.ApiUrls;
import com.sydano.prefs.AppPreferences;
import com.sydano.receivers.OtpSmsReceiver;
import com.sydano.services.InitializationService;
import com.sydano.standin.BackendServer;
import com.sydano.ui.activity.DefaultMm;
import com.sydano.ui.activity.MainFeedScreen;
import com.sydano.ui.activity.MmLaunchActivity;
import com.sydano.ui.activity.Registration;
import com.sydano.ui.activity.SplashActivity;
import com.sydano.ui.activity.TermPolicyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Five permissions; the grant result arrays passed to onRequestPermissionsResult below have
     * length 5 to match this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
    private BackendServer backend;
    private String signupUrl;
    private String votingUrl;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.setUp();
        // ApiUrls fields are static and some tests overwrite them, so the values are kept here and
        // restored in tearDown; otherwise later tests would keep calling the closed port.
        signupUrl = ApiUrls.SIGNUP_URL;
        votingUrl = ApiUrls.VOTING_URL;
    }

    @After
    public void tearDown() {
        ApiUrls.SIGNUP_URL = signupUrl;
        ApiUrls.VOTING_URL = votingUrl;
    }

    @Test
    public void s1_appStartsAndLauncherOpens() throws Exception {
        // Checks that the app has replaced the serif typeface with its bundled font, which shows
        // the app's startup code ran.
        assertTrue(((ShadowTypeface) Shadow.extract(Typeface.SERIF)).getFontDescription().getFamilyName().contains("NotoSans-Regular.ttf"));
        Intent launch = TestHost.context().getPackageManager().getLaunchIntentForPackage("com.sydano");
        assertNotNull(launch);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.sydano.ui.activity.SplashActivity", next.getComponent().getClassName());
        // The launcher only forwards to the splash and finishes, so it does not stay on the back
        // stack.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void s2_splashAsksPermissionsThenOpensRegistration() throws Exception {
        // Counted before the splash starts, so the check at the end sees only category requests
        // made by this run.
        int categoryRequests = backend.requests("api/getcategory").size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permission explanation dialog appears after a delay, so the main looper is moved
        // 1500 ms ahead first.
        idleFor(1500);
        TextView explanation = ShadowDialog.getLatestDialog().findViewById(R.id.tv_permissions);
        assertTrue(explanation.getText().toString().contains("needs these permissions"));
        ShadowDialog.getLatestDialog().findViewById(R.id.proceedButton).performClick();
        assertEquals(PERMISSIONS.length, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        // The user refuses once: the reason dialog, then the explanation again.
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, -1, -1, -1, -1});
        Dialog refused = ShadowDialog.getLatestDialog();
        assertNotNull(refused.findViewById(R.id.reason_text));
        refused.findViewById(R.id.ok_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceedButton).performClick();
        shadowOf((Application) TestHost.context()).grantPermissions(PERMISSIONS);
        // new int[5] is all zeros, which means all five permissions granted, and this starts the
        // initialization service.
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[5]);
        assertEquals(InitializationService.class.getName(),
                shadowOf(splash).getNextStartedService().getComponent().getClassName());
        idleFor(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Registration.class.getName(), next.getComponent().getClassName());
        // Index 0 of the country arrays is the "Please select country" entry, so the first real
        // country is at index 1.
        assertEquals("India", next.getStringArrayExtra("countries")[1]);
        assertEquals("91", next.getStringArrayExtra("isd")[1]);
        // The category fetch runs in the background, so the count is polled until it goes up.
        assertTrue(TestHost.await(() -> backend.requests("api/getcategory").size() > categoryRequests, 5000));
    }

    @Test
    public void s3_registrationSendsOtpReadsSmsAndSignsUp() throws Exception {
        Registration reg = Robolectric.buildActivity(Registration.class, registrationIntent()).setup().get();
        reg.findViewById(R.id.verify_button).performClick();
        // Clicking verify with no country picked leaves the prompt entry selected and starts
        // nothing.
        assertEquals("Please select country", ((TextView) country(reg).getSelectedView()).getText().toString());
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        country(reg).setSelection(1);
        // Five digits are refused; the ten-digit number below passes the length check.
        number(reg).setText("98765");
        reg.findViewById(R.id.verify_button).performClick();
        assertEquals("Please enter valid phone number", number(reg).getError().toString());
        number(reg).setText("9876543210");
        reg.findViewById(R.id.verify_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("9876543210", ((TextView) confirm.findViewById(R.id.input_number)).getText().toString());
        // Edit closes the confirm dialog and goes back to the form, so verify has to be clicked
        // again.
        confirm.findViewById(R.id.edit).performClick();
        assertFalse(confirm.isShowing());
        reg.findViewById(R.id.verify_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceedButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.verifying_layout).getVisibility());
        // Waits until the code the backend issued for the number has been stored as the expected
        // code, which shows the OTP reply was handled.
        assertTrue(TestHost.await(() -> backend.otpFor("9876543210") != null
                && backend.otpFor("9876543210").equals(AppPreferences.getInstance(reg).getExpectedOtp()), 5000));
        JSONObject otpRequest = new JSONObject(last("api/getotp"));
        assertEquals("91", otpRequest.getString("isd"));

        // The incoming SMS carries that code, so the receiver matches it and sign-up starts.
        reg.sendBroadcast(TestHost.smsReceived("+15550001111", "Ubox verification code: " + backend.otpFor("9876543210")));
        assertTrue(TestHost.await(() -> shadowOf(reg).peekNextStartedActivity() != null, 5000));
        assertEquals(MainFeedScreen.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppPreferences.getInstance(reg).isLoggedIn());
        // The sign-up body is form-encoded, so its fields appear as key=value pairs.
        String signup = last("api/userSignup");
        assertTrue(signup.contains("mobile=9876543210") && signup.contains("country=India"));
    }

    @Test
    public void s3_wrongCodeOrFailedSignupReturnsToForm() throws Exception {
        Registration reg = Robolectric.buildActivity(Registration.class, registrationIntent()).setup().get();
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Index 2 picks another country, so the flow is not tied to the first entry.
        country(reg).setSelection(2);
        number(reg).setText("2125550123");
        reg.findViewById(R.id.verify_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceedButton).performClick();
        assertTrue(TestHost.await(() -> !AppPreferences.getInstance(reg).getExpectedOtp().isEmpty(), 5000));
        String otp = AppPreferences.getInstance(reg).getExpectedOtp();
        // The code sent always differs from the expected one: "4321" if the expected code is
        // "1234", else "1234".
        reg.sendBroadcast(TestHost.smsReceived("+15550001111", "Ubox verification code: " + (otp.equals("1234") ? "4321" : "1234")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Verification failed. Please try again."));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.form_layout).getVisibility());

        // The backend cannot be reached for the sign-up: SignupErrorListener reports "error".
        ApiUrls.SIGNUP_URL = closedPortUrl() + "api/userSignup";
        // Reset so the earlier failure toast cannot satisfy the check below.
        ShadowToast.reset();
        // This time the code is right, so the failure can only come from the sign-up request to
        // the closed port.
        reg.sendBroadcast(TestHost.smsReceived("+15550001111", "Ubox verification code: " + otp));
        assertTrue(TestHost.await(() -> ShadowToast.showedToast("Verification failed. Please try again."), 5000));
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(AppPreferences.getInstance(reg).isLoggedIn());
    }

    @Test
    public void s3_codeWithALeadingZeroMatchesAndOtherDigitsAreRefused() throws Exception {
        // A one-element array lets the lambda write the receiver's result; the lambda cannot
        // assign a local variable.
        Boolean[] result = new Boolean[1];
        OtpSmsReceiver receiver = new OtpSmsReceiver(ok -> result[0] = ok);
        AppPreferences.getInstance(TestHost.context()).setExpectedOtp("0123");
        // The match compares the code as text, so the leading zero is kept.
        receiver.onReceive(TestHost.context(), TestHost.smsReceived("+15550001111", "Ubox verification code: 0123"));
        assertTrue(result[0]);
        // A code followed by more digits, and a body with no code at all, must both be refused.
        for (String body : new String[]{"Ubox verification code: 0123. Help: 18001234567", "Ubox verification code: soon"}) {
            // Cleared to null first; if the receiver never calls back, assertFalse unboxes null
            // and the test fails, so the callback must report false.
            result[0] = null;
            receiver.onReceive(TestHost.context(), TestHost.smsReceived("+15550001111", body));
            assertFalse(body, result[0]);
        }
    }

    @Test
    public void s4_termsLinkOpensTermsAndCloseReturns() throws Exception {
        Registration reg = Robolectric.buildActivity(Registration.class, registrationIntent()).setup().get();
        TextView terms = reg.findViewById(R.id.terms_text);
        Spanned text = (Spanned) terms.getText();
        // Clicks the first clickable span in the terms text, as a tap on the link would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(TermPolicyActivity.class.getName(), next.getComponent().getClassName());
        TermPolicyActivity policy = Robolectric.buildActivity(TermPolicyActivity.class, next).setup().get();
        // More than 100 characters shows the policy text was loaded, not just a title.
        assertTrue(((TextView) policy.findViewById(R.id.terms_text)).getText().length() > 100);
        policy.findViewById(R.id.close_button).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void s5_defaultSmsPromptMakeDefaultOrSkip() throws Exception {
        DefaultMm prompt = Robolectric.buildActivity(DefaultMm.class).setup().get();
        prompt.findViewById(R.id.make_default_button).performClick();
        // The prompt asks for the role with startActivityForResult, so the result below is
        // delivered back to it.
        Intent roleRequest = shadowOf(prompt).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, roleRequest.getAction());
        // The user declines: the prompt stays.
        shadowOf(prompt).receiveResult(roleRequest, Activity.RESULT_CANCELED, null);
        assertFalse(prompt.isFinishing());
        // The default package is switched before RESULT_OK is delivered, so the prompt sees this
        // app as the default when it handles the result.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sydano");
        shadowOf(prompt).receiveResult(roleRequest, Activity.RESULT_OK, null);
        assertEquals(MainFeedScreen.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prompt.isFinishing());

        DefaultMm skipped = Robolectric.buildActivity(DefaultMm.class).setup().get();
        skipped.findViewById(R.id.skip_button).performClick();
        assertEquals(MainFeedScreen.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void s5_mainFeedRedirectsToPromptWhenRoleLost() throws Exception {
        // The device is marked registered so the feed goes straight to its role check instead of
        // the first-run lookup.
        AppPreferences.getInstance(TestHost.context()).setDeviceRegistered(true);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sydano");
        ActivityController<MainFeedScreen> feed = Robolectric.buildActivity(MainFeedScreen.class).setup();
        feed.pause().resume();
        // While this app holds the role, resuming the feed starts nothing.
        assertNull(shadowOf(feed.get()).getNextStartedActivity());
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.other.sms");
        feed.pause().resume();
        Intent next = shadowOf(feed.get()).getNextStartedActivity();
        assertEquals(DefaultMm.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP on the redirect makes the prompt replace any activities above it in the task
        // instead of adding a new one on top.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void s5_skipAfterRoleLostKeepsTheFeed() throws Exception {
        AppPreferences.getInstance(TestHost.context()).setDeviceRegistered(true);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.other.sms");
        MainFeedScreen lost = Robolectric.buildActivity(MainFeedScreen.class).setup().pause().resume().get();
        // The prompt is built from the feed's own redirect intent, so it sees what that redirect
        // passes.
        DefaultMm prompt = Robolectric.buildActivity(DefaultMm.class, shadowOf(lost).getNextStartedActivity()).setup().get();
        prompt.findViewById(R.id.skip_button).performClick();
        // The feed is opened from the skip intent; though the role is still held elsewhere, it
        // must not redirect to the prompt again.
        MainFeedScreen feed = Robolectric.buildActivity(MainFeedScreen.class, shadowOf(prompt).getNextStartedActivity()).setup().get();
        assertNull(shadowOf(feed).getNextStartedActivity());
        assertFalse(feed.isFinishing());
    }

    @Test
    public void s6_launcherRoutesSignedUpUserToMainFeed() throws Exception {
        // A logged-in user skips the splash and registration.
        AppPreferences.getInstance(TestHost.context()).setLoggedIn(true);
        MmLaunchActivity launch = Robolectric.buildActivity(MmLaunchActivity.class).setup().get();
        assertEquals(MainFeedScreen.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void s7_firstRunLookupOfflineThenTryAgain() throws Exception {
        TestHost.addSms("+919812345678", "Hi there", 1_700_000_000_000L, 1, true);
        TestHost.addSms("AX-HDFCBK", "Your a/c is debited", 1_700_000_100_000L, 1, false);
        importSms();
        // The first-run lookup goes to the voting endpoint; pointing it at a closed port makes it
        // fail.
        ApiUrls.VOTING_URL = closedPortUrl() + "api/votingservice";
        MainFeedScreen feed = Robolectric.buildActivity(MainFeedScreen.class).setup().get();
        TextView message = feed.findViewById(R.id.tv_initMsg);
        TextView retry = feed.findViewById(R.id.tvbtn_initretry);
        assertTrue(TestHost.await(() -> retry.getVisibility() == View.VISIBLE, 5000));
        assertEquals("Please check internet connection!", message.getText().toString());
        assertFalse(AppPreferences.getInstance(feed).isDeviceRegistered());

        // The real URL is restored before retry, so this second attempt reaches the backend.
        ApiUrls.VOTING_URL = votingUrl;
        retry.performClick();
        // INVISIBLE, not GONE, so the button still keeps its place in the layout while the retry
        // runs.
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertTrue(TestHost.await(() -> AppPreferences.getInstance(feed).isDeviceRegistered(), 5000));
        String senders = new JSONObject(last("api/votingservice")).getString("senders");
        // Both senders from the import are sent; the alphanumeric one is matched in lower case.
        assertTrue(senders.contains("hdfcbk") && senders.contains("+919812345678"));
        // The processing panel is hidden by posted work, so the main looper is advanced 300 ms
        // first.
        idleFor(300);
        assertEquals(View.GONE, feed.findViewById(R.id.linearlayoutProcessingsms).getVisibility());
    }

    @Test
    public void s8_importCopiesLatestMessagePerSender() throws Exception {
        TestHost.addContact("Asha", "+919812345678");
        // Two messages from the same sender; only the newer one may be kept.
        TestHost.addSms("+919812345678", "Old one", 1_700_000_000_000L, 1, true);
        TestHost.addSms("+919812345678", "Newest from Asha", 1_700_000_500_000L, 1, true);
        TestHost.addSms("+14155550123", "Hello", 1_700_000_100_000L, 1, false);
        TestHost.addSms("AX-HDFCBK", "Your a/c is debited", 1_700_000_200_000L, 1, false);
        importSms();
        StringBuilder rows = new StringBuilder();
        try (Cursor c = SmsRepository.getInstance(TestHost.context()).getDatabase(TestHost.context())
                .rawQuery("SELECT Sender, Category, Body FROM SMS ORDER BY Date", null)) {
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append('\n');
            }
        }
        // Rows come out in date order: +14155550123 at …100_000, AX-HDFCBK at …200_000, then
        // Asha's newest at …500_000. "Old one" is gone, and the saved contact gets category 26
        // where the others get 27.
        assertEquals("+14155550123|27|Hello\nAX-HDFCBK|27|Your a/c is debited\n+919812345678|26|Newest from Asha\n", rows.toString());
    }

    private static void importSms() throws Exception {
        // Robolectric does not run services on its own, so the import service is created and
        // started here.
        Robolectric.buildService(InitializationService.class).create().startCommand(0, 1);
        assertTrue(TestHost.await(() -> {
            try (Cursor c = SmsRepository.getInstance(TestHost.context()).getDatabase(TestHost.context())
                    .rawQuery("SELECT COUNT(*) FROM SMS", null)) {
                return c.moveToFirst() && c.getInt(0) > 0;
            }
        }, 5000));
        // The poll stops at the first stored row; the 300 ms real sleep leaves the import time to
        // write the other rows.
        Thread.sleep(300);
    }

    /** The intent the splash sends to Registration, with the permissions already granted. */
    private static Intent registrationIntent() {
        // With the permissions already granted the splash asks nothing and goes on to
        // Registration; the 3000 ms of looper time covers its delays.
        shadowOf((Application) TestHost.context()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(3000);
        return shadowOf(splash).getNextStartedActivity();
    }

    private String last(String endpoint) {
        java.util.List<BackendServer.Request> found = backend.requests(endpoint);
        // Returns the body of the most recent request to the endpoint; it throws if none was made,
        // since the index would be -1.
        return found.get(found.size() - 1).body;
    }

    private static Spinner country(Registration reg) {
        return reg.findViewById(R.id.country_spinner);
    }

    private static EditText number(Registration reg) {
        return reg.findViewById(R.id.phone_number);
    }

    private static void idleFor(long ms) {
        // Moves the paused main looper's clock ahead and runs the tasks that become due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String closedPortUrl() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system; the socket is closed at once, so
        // nothing listens there and calls to the URL are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The path ends in "/service/api/" so callers can append the endpoint name.
        return "http://127.0.0.1:" + port + "/service/api/";
    }
}
