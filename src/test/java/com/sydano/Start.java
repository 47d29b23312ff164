/*
 * Runs the app from its launcher intent like a user on a first install, with some contacts and SMS
 * set up, and prints the visible texts of each screen it passes through. For every activity it
 * runs up to 40 steps: it advances the main looper and starts any service that was asked for. In
 * each step it also clicks through proceed dialogs, grants each new permission request and fills
 * in registration when the phone field is present. It stops waiting once an activity with a
 * component is started. That intent becomes the next screen; when none follows, the last activity
 * is laid out, drawn into a bitmap and saved as a PNG under target.
 */
package com.sydano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydano.prefs.AppPreferences;
import com.sydano.standin.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The start: runs the app from its launcher on a fresh install, prints each screen, saves the last one as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The backend returned by setUp is kept, because registration needs the code it issued for
        // the number.
        BackendServer backend = TestHost.setUp();
        long now = System.currentTimeMillis();
        TestHost.addContact("Asha Rao", "+919812345678");
        TestHost.addSms("+919812345678", "Are we still on for lunch?", now - 3_600_000L, 1, true);
        TestHost.addSms("AX-HDFCBK", "Rs 2,500 debited from a/c XX1234 on 12-Dec.", now - 7_200_000L, 1, false);
        TestHost.addSms("VM-AMAZON", "Your order has been shipped.", now - 90_000_000L, 1, false);
        TestHost.addSms("+14155550123", "See you tomorrow", now - 900_000_000L, 1, true);

        Application app = (Application) TestHost.context();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Ends only when a screen starts no further activity with a component; `activity` then
        // holds the last screen for the screenshot.
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            ShadowActivity shadow = shadowOf(activity);
            // Holds the permission request already answered, so each request is granted once; it
            // is compared by identity, because the shadow returns the same object until a new
            // request is made.
            Object answered = null;
            // Up to 40 steps of 250 ms looper time (10 s) plus 100 ms real sleep each, leaving
            // background threads time to post their results.
            for (int step = 0; step < 40; step++) {
                Intent next = shadow.peekNextStartedActivity();
                // An intent with a component is a screen change, so waiting stops; one without a
                // component is consumed so it does not block that check.
                if (next != null && next.getComponent() != null) {
                    break;
                } else if (next != null) {
                    shadow.getNextStartedActivity(); // the platform's permission prompt, answered below
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(100);
                Intent service = shadowOf(app).getNextStartedService();
                if (service != null) {
                    // As Android does: the started service is created and given the start command.
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only dialogs with a proceed button are clicked through; other dialogs are left
                // open.
                if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.proceedButton) != null) {
                    print("dialog", dialog.getWindow().getDecorView());
                    dialog.findViewById(R.id.proceedButton).performClick();
                }
                if (shadow.getLastRequestedPermission() != null && shadow.getLastRequestedPermission() != answered) {
                    // The user allows everything the app asks for.
                    String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
                    shadowOf(app).grantPermissions(asked);
                    answered = shadow.getLastRequestedPermission();
                    // An all-zero result array means every permission granted, since
                    // PERMISSION_GRANTED is 0.
                    activity.onRequestPermissionsResult(1, asked, new int[asked.length]);
                }
                // Registration is started once, at step 2, after the screen has had two steps to
                // settle, and only on a screen that has the phone number field.
                if (step == 2 && activity.findViewById(R.id.phone_number) != null) {
                    print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                    register(activity, backend);
                }
            }
            // Taking the intent here, after the steps, also catches a screen change that happened
            // during the last step.
            intent = shadow.getNextStartedActivity();
            if (intent != null) {
                print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            }
        }
        TestHost.await(() -> false, 4000); // the last screen's background work settles
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        // The decor is measured and laid out at its current size so views changed by late
        // background work are positioned before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print(activity.getClass().getSimpleName(), decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file goes under the working directory's target folder, created if missing.
        File png = new File(System.getProperty("user.dir") + "/target", "start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the last screen: " + png);
    }

    /** Like a user: country, number, confirm; then the backend's code arrives by SMS. */
    private static void register(Activity activity, BackendServer backend) throws Exception {
        // With real spinner selection on, setSelection calls the item-selected listener, so the
        // screen sees the picked country.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ((Spinner) activity.findViewById(R.id.country_spinner)).setSelection(1);
        ((EditText) activity.findViewById(R.id.phone_number)).setText("9876543210");
        activity.findViewById(R.id.verify_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceedButton).performClick();
        // A non-empty expected code means the OTP request has returned; only then does the SMS
        // with the backend's code have something to match.
        TestHost.await(() -> !AppPreferences.getInstance(activity).getExpectedOtp().isEmpty(), 10000);
        activity.sendBroadcast(TestHost.smsReceived("+15550001111", "Ubox verification code: " + backend.otpFor("9876543210")));
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    /**
     * Walks the view tree depth first and prints every shown, non-empty TextView (buttons and edit
     * fields included) on one line, with newlines flattened to spaces.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
