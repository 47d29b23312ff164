package com.sydano;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydano.database.SmsRepository;
import com.sydano.standin.BackendServer;
import com.sydano.standin.ContactsProvider;
import com.sydano.standin.SmsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host every test runs in: the backend stand-in, the SMS and contacts stand-ins, the app's state reset. */
public final class TestHost {

    private static BackendServer backend;

    private TestHost() {
    }

    /** Starts the backend once per JVM (the app reads its address when ApiUrls loads) and registers the providers. */
    public static synchronized BackendServer setUp() throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
        }
        // Must run before the resets below, or work still running from the last test would
        // re-create the singletons after they are cleared.
        settlePreviousTest();
        resetStatic("com.sydano.database.SmsRepository", "instance");
        resetStatic("com.sydano.helper.NotificationHelper", "notificationManager");
        resetStatic("com.sydano.prefs.AppPreferences", "instance");
        // screens a test leaves undestroyed stay registered in their static instance; receivers and onStop read them
        for (String screen : new String[]{"MainFeedScreen", "ActivitySenderFeeds", "AttendToMainScreen", "NewMessage",
                "Trash", "SenderSelectionActivity", "SplashActivity", "Registration"}) {
            resetStatic("com.sydano.ui.activity." + screen, "instance");
        }
        resetStatic("com.sydano.ui.fragments.SlidingDrawerFragment", "instance");
        resetStatic("com.sydano.adapter.LabelListAdapter", "instance");
        // Plain static flags and caches outlive a test just like the singletons do, so each is set
        // back by hand.
        com.sydano.ui.activity.MainFeedScreen.isPaused = false;
        com.sydano.network.ApiClient.votingSyncInProgress = false;
        com.sydano.MyApplication.setPremiumActive(false);
        com.sydano.database.SmsRepository.cachedCategories.clear();
        // Registered again in every test, because each test runs on a new application.
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        return backend;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void addSms(String address, String body, long date, int type, boolean read) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", type);
        values.put("read", read ? 1 : 0);
        context().getContentResolver().insert(SmsProvider.CONTENT_URI, values);
    }

    public static void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        context().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    /** The app's own database (mmdb.db). */
    public static SQLiteDatabase db() {
        return SmsRepository.getInstance(context()).getDatabase(context());
    }

    /** The first column of the first row of a query on the app's database, as a number. */
    public static int count(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            // An empty result gives 0, the same as a counted 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The SMS_RECEIVED broadcast the platform sends, one PDU per part. */
    public static Intent smsReceived(String from, String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Parts are numbered from 1, and every part carries the total.
            pdus[i] = pdu(from, parts[i], i + 1, parts.length);
        }
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", "3gpp");
        return intent;
    }

    /** A GSM SMS-DELIVER PDU: no SMSC, the sender (number or alphanumeric), UCS-2 text, a concatenation header when in parts. */
    private static byte[] pdu(String from, String text, int part, int parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0);
        // This first octet differs when there are parts, to announce the header that is written
        // ahead of the text.
        o.write(parts > 1 ? 0x44 : 0x04);
        if (from.matches("\\+?\\d+")) {
            String d = from.replace("+", "");
            // The length counts digits, not bytes: "+12345" gives 5.
            o.write(d.length());
            o.write(from.startsWith("+") ? 0x91 : 0x81);
            // Digits go two to a byte, low nibble first, and an odd last digit is padded with F:
            // "12345" is written 21 43 F5.
            for (int i = 0; i < d.length(); i += 2) {
                int hi = i + 1 < d.length() ? d.charAt(i + 1) - '0' : 0xF;
                o.write(hi << 4 | (d.charAt(i) - '0'));
            }
        } else {
            // Seven bits per character, rounded up to whole bytes: 9 characters take 63 bits, so 8
            // bytes.
            byte[] packed = new byte[(from.length() * 7 + 7) / 8];
            for (int i = 0; i < from.length(); i++) {
                int bit = i * 7, c = from.charAt(i);
                packed[bit / 8] |= (byte) (c << (bit % 8));
                // A character that starts past bit 1 of a byte doesn't fit in it, so its high bits
                // carry into the next byte: at bit 7 one bit stays and six move on.
                if (bit % 8 > 1) {
                    packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
                }
            }
            // This length counts the semi-octets used, not characters: 9 characters give (63 + 3)
            // / 4 = 16.
            o.write((from.length() * 7 + 3) / 4);
            o.write(0xD0);
            o.write(packed, 0, packed.length);
        }
        o.write(0);
        o.write(0x08);
        o.write(new byte[]{0x62, 0x21, 0x21, 0x50, 0x03, 0, 0}, 0, 7);
        // Two bytes per UTF-16 unit, so the length below counts octets, header included.
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        byte[] udh = parts > 1 ? new byte[]{5, 0, 3, 42, (byte) parts, (byte) part} : new byte[0];
        // For example, one of two parts holding "Hi" gives 6 header bytes + 4 text bytes = 10.
        o.write(udh.length + ud.length);
        o.write(udh, 0, udh.length);
        o.write(ud, 0, ud.length);
        return o.toByteArray();
    }

    /** Visible, non-empty texts in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not visible hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Empty texts are skipped, so blank labels don't shift the indexes tests read.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Runs the main looper, letting background tasks and the backend answer, until the condition holds. */
    public static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // The looper runs before each check, so results posted from background threads are
            // applied first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        // One last run and check after the deadline, so a result that arrives during the final
        // sleep still counts; a timeout returns false and doesn't throw.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * Waits, without running the main looper, until no background work is left and a result is posted to the looper:
     * what a screen shows may meanwhile change only if it is changed off the UI thread.
     */
    public static void awaitPosted() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Ends once no app work runs and something is posted, or after 10 s with no error; work
        // that posts nothing makes it wait the full 10 s.
        while ((appWorkRunning() || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    /**
     * The previous test's background work (AsyncTasks, Volley calls) outlives it and posts its answers to the main
     * looper, where they would run in this test against the old application (and re-create the reset singletons on
     * the old test's database): let that work finish, then drop what it posted.
     */
    private static void settlePreviousTest() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (appWorkRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        ((org.robolectric.shadows.ShadowPausedMessageQueue) org.robolectric.shadow.api.Shadow.extract(Looper.getMainLooper().getQueue())).reset();
    }

    private static boolean appWorkRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            // The calling thread is skipped: it always holds com.sydano frames, this class among
            // them.
            for (StackTraceElement frame : t.getKey() == Thread.currentThread() ? new StackTraceElement[0] : t.getValue()) {
                String c = frame.getClassName();
                // && binds tighter than ||: app frames outside the standin package, or any Volley
                // toolbox frame, mean work is still running.
                if (c.startsWith("com.sydano.") && !c.startsWith("com.sydano.standin.") || c.startsWith("com.android.volley.toolbox.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void resetStatic(String className, String field) throws Exception {
        // Throws if the class or field is renamed, which fails every test in setUp; a final field
        // can't be cleared this way.
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
