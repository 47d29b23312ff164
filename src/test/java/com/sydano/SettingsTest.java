/*
 * Robolectric tests drive the settings screen and the blocked senders list through clicks and
 * check what each action stores or starts. Picks are read back from AppPreferences, a shared
 * preferences file, the SMS repository, the started intents, and the notifications an incoming SMS
 * raises. The helpers fake the platform side: an installed app with a label, the default SMS
 * package, a ringtone picker result, and the laid-out rows of a ListView. Each test starts from
 * TestHost.setUp and the context TestHost hands back.
 */
package com.sydano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydano.database.SmsRepository;
import com.sydano.prefs.AppPreferences;
import com.sydano.ui.activity.ActivitySenders;
import com.sydano.ui.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

/** Settings (G1) and the blocked senders list (G2). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test gets the setup and context that TestHost gives.
        TestHost.setUp();
        context = TestHost.context();
    }

    @Test
    public void g1_settingsPickerRingtoneSwitchesRateAndDebugRows() throws Exception {
        // Registers a labelled package and makes it the default SMS app, so the settings row has a
        // label other than this app's own to show.
        installApp("com.example.messages", "Messages");
        setDefaultSms("com.example.messages");
        org.robolectric.android.controller.ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)).setup();
        SettingsActivity settings = controller.get();
        TextView defaultApp = settings.findViewById(R.id.default_sms_app);
        assertEquals("Messages", defaultApp.getText().toString());

        // Default SMS app: the change-default prompt names this app; on return the label follows.
        settings.findViewById(R.id.default_sms_row).performClick();
        // The prompt must carry this app's package: ACTION_CHANGE_DEFAULT asks the user to make
        // the named package the default.
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, change.getAction());
        assertEquals("com.sydano", change.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
        // The label is refreshed on resume, not on click, so the default is switched first and
        // then a pause/resume cycle is run before the label is read.
        setDefaultSms("com.sydano");
        controller.pause().resume();
        assertEquals("Sydano", defaultApp.getText().toString());
        // Already the default: a second tap asks nothing.
        settings.findViewById(R.id.default_sms_row).performClick();
        // null means no activity was started, because the prompt is skipped once this app already
        // holds the role.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("Sydano", defaultApp.getText().toString());

        // Ringtone: the picked sound is stored and preselected next time; picking the default stores "notset".
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Nothing is stored yet, so the picker must be offered the platform's default notification
        // sound as the existing choice.
        pickRingtone(settings, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), tone);
        assertEquals(tone.toString(), AppPreferences.getInstance(context).getNotificationSound("notset"));
        // The stored tone must now come back as the existing choice; picking the platform default
        // again is stored as the "notset" marker, not as a URI.
        pickRingtone(settings, tone, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        assertEquals("notset", AppPreferences.getInstance(context).getNotificationSound("notset"));

        // Vibration switch, read back when the screen opens again.
        settings.findViewById(R.id.vibrate_switch).performClick();
        assertTrue(AppPreferences.getInstance(context).getVibrate(false));
        // A fresh activity is built so the switch state comes from the stored preference, not from
        // the view that was clicked.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((android.widget.Checkable) again.findViewById(R.id.vibrate_switch)).isChecked());

        // Rate us opens the rating dialog.
        settings.findViewById(R.id.rate_row).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar1));

        // Hidden rows: the log row after 3 taps on the version, the analytics switch after 5.
        View version = settings.findViewById(R.id.version_text);
        // Two taps are one short of the three that show the log row, which checks that the count
        // is exact.
        for (int i = 0; i < 2; i++) {
            version.performClick();
        }
        assertEquals(View.GONE, settings.findViewById(R.id.showlog).getVisibility());
        version.performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.showlog).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.hidden_layout).getVisibility());
        // Taps four and five; the analytics switch appears only once the fifth tap is counted.
        version.performClick();
        version.performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.hidden_layout).getVisibility());
        settings.findViewById(R.id.analytics_switch).performClick();
        // Each read uses the opposite default (false here, true below), so a key that was never
        // written fails the assertion instead of passing by chance.
        assertTrue(context.getSharedPreferences("UboxCheck", 0).getBoolean("todo", false));
        settings.findViewById(R.id.analytics_switch).performClick();
        assertFalse(context.getSharedPreferences("UboxCheck", 0).getBoolean("todo", true));

        // Blocked senders row opens the list.
        settings.findViewById(R.id.blocked_row).performClick();
        Intent blocked = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivitySenders.class.getName(), blocked.getComponent().getClassName());
        // The list screen is told which set to show by the "catName" extra, not by a separate
        // activity.
        assertEquals("Blocked", blocked.getStringExtra("catName"));
    }

    @Test
    public void g1_vibrationSwitchHoldsBesideTheDefaultSound() throws Exception {
        // The permissions let the SMS receiver read messages and contacts and post notifications;
        // without them the broadcast in notifiedDefaults would raise nothing.
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.READ_SMS,
                android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.POST_NOTIFICATIONS);
        setDefaultSms("com.sydano");
        AppPreferences.getInstance(context).setLoggedIn(true);
        // The categories carry the notification flags the receiver uses, so the test waits until
        // all six rows are in the CATEGORY table before any SMS is sent.
        new com.sydano.network.ApiClient(context).fetchCategories(com.sydano.network.ApiUrls.CATEGORY_URL);   // their notification flags
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from CATEGORY") == 6, 10000));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The mask keeps only the two bits under test: DEFAULT_SOUND is 1 and DEFAULT_VIBRATE is
        // 2, so the mask is 3. Switch on expects 3, switch off expects 1, and other bits such as
        // DEFAULT_LIGHTS (4) are ignored.
        int soundAndVibration = android.app.Notification.DEFAULT_SOUND | android.app.Notification.DEFAULT_VIBRATE;
        settings.findViewById(R.id.vibrate_switch).performClick();
        assertEquals(soundAndVibration, notifiedDefaults("vibrate please") & soundAndVibration);
        settings.findViewById(R.id.vibrate_switch).performClick();
        assertEquals(android.app.Notification.DEFAULT_SOUND, notifiedDefaults("quietly now") & soundAndVibration);
    }

    /** The defaults of the notification an incoming SMS with that text raises. */
    private int notifiedDefaults(String text) throws Exception {
        // Sends one SMS and returns the defaults bit set of the single notification it causes;
        // earlier notifications are cancelled first so the count of one belongs to this message.
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        context.sendBroadcast(TestHost.smsReceived("+15550001111", text));
        // Runs the main-looper work the broadcast posted before the wait starts polling.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        assertTrue(TestHost.await(() -> shadowOf(manager).getAllNotifications().size() == 1, 5000));
        android.app.Notification n = shadowOf(manager).getAllNotifications().get(0);
        // Matching the text proves the notification belongs to this SMS and is not left over from
        // the one before.
        assertEquals(text, String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        return n.defaults;
    }

    @Test
    public void g2_blockedSendersListedAndTapUnblocks() throws Exception {
        TestHost.addContact("Anna Berg", "+4915112345678");
        TestHost.addSms("+4915112345678", "see you", System.currentTimeMillis() - 60000, 1, true);
        TestHost.addSms("+4917699988877", "buy now", System.currentTimeMillis() - 30000, 1, true);
        TestHost.addSms("+4916055544433", "hello", System.currentTimeMillis() - 20000, 1, true);
        SmsRepository repo = SmsRepository.getInstance(context);
        // updateLastMessage is called per address so each sender has an entry that blockAddress
        // and the senders list can work on.
        for (String address : new String[]{"+4915112345678", "+4917699988877", "+4916055544433"}) {
            repo.updateLastMessage(address);
        }
        // Two of the three senders are blocked; the third must not appear in the list.
        repo.blockAddress("+4915112345678");
        repo.blockAddress("+4917699988877");

        Intent open = new Intent(context, ActivitySenders.class).putExtra("catName", "Blocked");
        ActivitySenders screen = Robolectric.buildActivity(ActivitySenders.class, open).setup().get();
        ListView list = screen.findViewById(R.id.senders_list);
        // The adapter fills in the background, so the test polls until it holds both blocked
        // senders.
        assertTrue(TestHost.await(() -> list.getAdapter().getCount() == 2, 5000));
        // A sender saved as a contact is shown by name; the other is shown by its number.
        assertTrue(rowTexts(list).contains("Anna Berg"));
        assertTrue(rowTexts(list).contains("+4917699988877"));
        assertEquals(View.GONE, screen.findViewById(R.id.senders_empty_text).getVisibility());

        // The row index doubles as the adapter position, which holds because rowTexts lays the
        // list out from its top, so child 0 is position 0.
        int spam = rowTexts(list).indexOf("+4917699988877");
        list.performItemClick(list.getChildAt(spam), spam, spam);
        assertEquals("UN-Blocked: +4917699988877", ShadowToast.getTextOfLatestToast());
        // isBlockedAddress returns an int flag: 1 for blocked, 0 for not blocked.
        assertEquals(0, repo.isBlockedAddress("+4917699988877"));
        assertEquals(1, repo.isBlockedAddress("+4915112345678"));
        // The list reloads through posted work, so the main looper is drained before the count is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        // With one row left, position 0 is the remaining contact; unblocking it empties the list,
        // which must show the empty text.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(0, repo.isBlockedAddress("+4915112345678"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.senders_empty_text).getVisibility());
        assertEquals(0, repo.loadBlockedSenders().size());
    }

    private static java.util.List<String> rowTexts(ListView list) {
        // Measuring and laying the list out at 480×1600 makes it build its child views; only rows
        // that fit in that height are returned, which is enough for the few rows used here.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_senders)).getText().toString());
        }
        return texts;
    }

    /**
     * Taps the sound row, checks which URI the picker was told is the current choice, then sends
     * back `picked` as a RESULT_OK result, the way the picker would.
     */
    private void pickRingtone(SettingsActivity settings, Uri expectedExisting, Uri picked) {
        settings.findViewById(R.id.sound_row).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request =
                shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, request.intent.getAction());
        assertEquals(expectedExisting, request.intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
    }

    /** The platform keeps the default SMS app in the role and in the secure setting; the host needs both set. */
    private void setDefaultSms(String pkg) {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(pkg);
        Settings.Secure.putString(context.getContentResolver(), "sms_default_application", pkg);
    }

    /**
     * Installs a package whose nonLocalizedLabel the package manager returns as its label, so the
     * settings screen can show "Messages" for it.
     */
    private void installApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
