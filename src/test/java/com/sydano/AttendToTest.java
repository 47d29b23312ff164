/*
 * Robolectric tests of the attend-to feature: the follow-up list screen, marking everything
 * attended with its finish screen and tip dialog, the reminder settings screen, and the daily
 * reminder alarm with its receiver and reboot handling. Each test starts from a fresh TestHost
 * with two seeded categories, and most first place two SMS in the attend list through the
 * repository. Steps inside a test build on each other, since a ticked row, a granted permission or
 * a stored alarm time is checked by the step after it. The helpers force the RecyclerView to lay
 * out so its rows exist, search view trees for text, and read the shadow AlarmManager's scheduled
 * alarms.
 */
package com.sydano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydano.database.SmsRepository;
import com.sydano.prefs.AppPreferences;
import com.sydano.receivers.AttendToAlarmReceiver;
import com.sydano.ui.activity.ActivitySenderFeeds;
import com.sydano.ui.activity.AttendToFinish;
import com.sydano.ui.activity.AttendToMainScreen;
import com.sydano.ui.activity.AttendToSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Attend-to: the follow-up list (A1), mark all (A2), reminder settings (A3), the daily reminder (A4). */
@RunWith(RobolectricTestRunner.class)
public class AttendToTest {

    /**
     * The first number gets a contact in addFollowUps, so its row shows a name; the second has no
     * contact, so its row is found by the raw number.
     */
    private static final String ANNA = "+4915112345678";
    private static final String SHOP = "+4917699988877";

    private Application app;
    private SmsRepository repo;

    /**
     * The repository comes from the application context that TestHost prepares, so TestHost.setUp
     * must run before it and before the categories are inserted.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        app = (Application) TestHost.context();
        repo = SmsRepository.getInstance(app);
        repo.insertCategory(26, "Personal", "personal.png", "4CAF50");
        repo.insertCategory(27, "Others", "message.png", "607D8B");
    }

    @Test
    public void a1_followUpsExpandTickCallAndOpenConversation() throws Exception {
        addFollowUps();
        AttendToMainScreen screen = Robolectric.buildActivity(AttendToMainScreen.class,
                new Intent(app, AttendToMainScreen.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.attend_list);
        // The adapter may be attached or filled after setup() returns, so the item count is polled
        // for up to 5000 ms instead of being read once.
        assertTrue(TestHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000));
        assertEquals("2 Items to Attend to!", title(screen));
        View shop = row(list, SHOP);
        View anna = row(list, "Anna Berg");
        // The sender line shows "Respond to" followed by the contact's name, not the number.
        assertEquals("Respond to Anna Berg", text(anna, R.id.sender));

        // Expand: the message and its call/message bar show; a second tap folds it again.
        anna.findViewById(R.id.sender_card).performClick();
        // The row is looked up again after the click because rebinding can hand back a different
        // child view, and the old reference may no longer reflect the list.
        anna = row(list, "Anna Berg");
        assertEquals(View.VISIBLE, anna.findViewById(R.id.attend_body).getVisibility());
        assertEquals("call me back please", text(anna, R.id.content));
        anna.findViewById(R.id.sender_card).performClick();
        assertEquals(View.GONE, row(list, "Anna Berg").findViewById(R.id.attend_body).getVisibility());

        // Tick done: the count in the title drops.
        row(list, SHOP).findViewById(R.id.select).performClick();
        assertTrue(((android.widget.Checkable) row(list, SHOP).findViewById(R.id.select)).isChecked());
        // With one of the two items ticked, the title drops to the singular form for a count of 1.
        assertEquals("1 Item to Attend to!", title(screen));

        // Call: first the permission is asked for; once granted the call starts.
        anna = row(list, "Anna Berg");
        anna.findViewById(R.id.attend_call).performClick();
        // Without CALL_PHONE the first tap only starts the platform's permission-request activity;
        // getNextStartedActivity consumes that intent, so the next call reads whatever is started
        // later.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The same view is tapped again once the permission is granted, and this time an
        // ACTION_CALL with a tel: URI of the contact's number is started.
        anna.findViewById(R.id.attend_call).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ANNA, call.getData().toString());

        // Open the conversation.
        anna.findViewById(R.id.attend_msg).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivitySenderFeeds.class.getName(), open.getComponent().getClassName());
        // The conversation screen receives where it was opened from under "ref" and the sender's
        // address under "origin".
        assertEquals("attendTo", open.getStringExtra("ref"));
        assertEquals(ANNA, open.getStringExtra("origin"));
        // Building the conversation activity from the captured intent checks that those extras are
        // enough for it to load and show the message.
        View conversation = Robolectric.buildActivity(ActivitySenderFeeds.class, open).setup().get().getWindow().getDecorView();
        assertTrue(TestHost.await(() -> shows(conversation, "call me back please"), 5000));

        // Leaving marks only the ticked one attended.
        screen.onBackPressed();
        // Idling the main looper lets the work queued by the back press run before the database is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Only the ticked row is removed, so one entry remains and it is the contact's.
        assertEquals(1, repo.countAttendEntries());
        assertTrue(repo.buildAttendSenders().contains("Anna Berg"));
    }

    @Test
    public void a2_markAllAttendedThenFinishWithTip() throws Exception {
        addFollowUps();
        AttendToMainScreen screen = Robolectric.buildActivity(AttendToMainScreen.class,
                new Intent(app, AttendToMainScreen.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.attend_list);
        assertTrue(TestHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000));

        // Cancel in the confirm dialog changes nothing.
        screen.findViewById(R.id.fab).performClick();
        // Cancel in the confirm dialog must leave both attend entries in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(2, repo.countAttendEntries());
        screen.findViewById(R.id.fab).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to mark all messages as attended?", text(confirm.getWindow().getDecorView(), R.id.read_chk));
        confirm.findViewById(R.id.ok).performClick();
        // After OK, both entries are cleared, the list screen finishes and the finish screen is
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, repo.countAttendEntries());
        assertTrue(screen.isFinishing());
        Intent finish = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttendToFinish.class.getName(), finish.getComponent().getClassName());

        AttendToFinish done = Robolectric.buildActivity(AttendToFinish.class, finish).setup().get();
        assertEquals(app.getString(R.string.attend_all_done), text(done.getWindow().getDecorView(), R.id.finish_text));
        // The tip dialog appears after a delay, so the main looper's clock is advanced two seconds
        // before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());

        // "Don't show again": the next time (nothing pending, from the main feed) there is no tip.
        tip.findViewById(R.id.dontshow_chk).performClick();
        tip.findViewById(R.id.tv_gotit).performClick();
        assertFalse(tip.isShowing());
        // The "fromMainKey" extra opens the finish screen as if from the main feed, with nothing
        // pending, which selects the nothing-pending text.
        AttendToFinish empty = Robolectric.buildActivity(AttendToFinish.class,
                new Intent(app, AttendToFinish.class).putExtra("fromMainKey", "fromMain")).setup().get();
        assertEquals(app.getString(R.string.attend_nothing_pending), text(empty.getWindow().getDecorView(), R.id.finish_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // If the latest dialog is still the first tip after two more seconds, no new tip was
        // shown, which means the "don't show again" choice was kept.
        assertEquals(tip, ShadowDialog.getLatestDialog());
    }

    @Test
    public void a3_reminderSettingsAlarmTimePromptRatingAndExports() throws Exception {
        addFollowUps();
        AttendToSettings settings = Robolectric.buildActivity(AttendToSettings.class,
                new Intent(app, AttendToSettings.class)).setup().get();
        android.widget.CheckBox alarm = settings.findViewById(R.id.alarm_check);
        // On first open the alarm is off and the time row cannot be tapped.
        assertFalse(alarm.isChecked());
        assertFalse(settings.findViewById(R.id.time_row).isEnabled());

        // Alarm on: a daily alarm at the stored time (20:00 unless set).
        alarm.performClick();
        assertTrue(settings.findViewById(R.id.time_row).isEnabled());
        ShadowAlarmManager.ScheduledAlarm daily = onlyAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        // hourOf reads the trigger time in the JVM's default time zone, so the expected hour of 20
        // is local time.
        assertEquals(20, hourOf(daily));

        // A new time moves the alarm.
        settings.findViewById(R.id.time_row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 45);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        // The text is lowercased because the AM/PM marker's case depends on the locale.
        assertEquals("07:45 am", ((TextView) settings.findViewById(R.id.time_text)).getText().toString().toLowerCase());
        assertEquals(7, hourOf(onlyAlarm()));
        assertEquals(45, AppPreferences.getInstance(app).getAlarmMinute());

        // Reopened, the screen shows the alarm on.
        AttendToSettings again = Robolectric.buildActivity(AttendToSettings.class).setup().get();
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.alarm_check)).isChecked());

        // Prompt row turns auto-add and the reminder off; tapping it again leaves it off.
        settings.findViewById(R.id.prompt_row).performClick();
        assertFalse(AppPreferences.getInstance(app).isAttendPromptOn());
        // A second tap on the row does not switch it back on; only the switch itself does, as the
        // next lines show.
        settings.findViewById(R.id.prompt_row).performClick();
        assertFalse(((android.widget.Checkable) settings.findViewById(R.id.prompt_switch)).isChecked());
        assertFalse(AppPreferences.getInstance(app).isAttendPromptOn());
        settings.findViewById(R.id.prompt_switch).performClick();
        assertTrue(AppPreferences.getInstance(app).isAttendPromptOn());

        settings.findViewById(R.id.rating_check).performClick();
        // The rating checkbox writes "attendRating" into the "UboxCheck" shared preferences file.
        assertTrue(app.getSharedPreferences("UboxCheck", 0).getBoolean("attendRating", false));

        // Exports: the app's table and the native inbox as CSV.
        settings.findViewById(R.id.export_home).performClick();
        assertEquals("Home table download completed", ShadowToast.getTextOfLatestToast());
        List<String> home = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "sms-homeTable.csv").toPath());
        // Three lines are one header line plus one line per stored message; the order of the two
        // data lines is not fixed, so either may hold the shop's number.
        assertEquals(3, home.size());
        assertTrue(home.get(0).contains("Address") && home.get(0).contains("Body"));
        assertTrue(home.get(1).contains(SHOP) || home.get(2).contains(SHOP));
        settings.findViewById(R.id.export_inbox).performClick();
        assertEquals("Native table download completed", ShadowToast.getTextOfLatestToast());
        String inbox = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "sms-NativeInbox.csv").toPath()), StandardCharsets.UTF_8);
        // The native export covers the platform's SMS inbox, so both message bodies added by
        // addFollowUps must be in the file.
        assertTrue(inbox.contains("call me back please") && inbox.contains("your order shipped"));

        // Alarm off: no alarm, and the time row greys out.
        alarm.performClick();
        // Unchecking cancels the daily alarm outright rather than leaving it scheduled.
        assertTrue(alarms().isEmpty());
        assertFalse(settings.findViewById(R.id.time_row).isEnabled());
        // A fresh settings screen shows the alarm off, so the off state was stored too.
        assertFalse(Robolectric.buildActivity(AttendToSettings.class).setup().get()
                .<android.widget.CheckBox>findViewById(R.id.alarm_check).isChecked());
    }

    @Test
    public void a4_dailyAlarmNotifiesOpensListRebootReschedulesOffStaysOff() throws Exception {
        addFollowUps();
        // A reboot schedules the daily reminder.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm daily = onlyAlarm();

        // It fires: the reminder names both senders and opens the list.
        daily.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        String text = posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The assertion message is the text itself, so a failure shows what was posted.
        assertTrue(text, text.startsWith("2 items to Attend to from "));
        assertTrue(text.contains("Anna Berg") && text.contains(SHOP));
        // The notification's content intent must open the attend list.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(AttendToMainScreen.class.getName(), open.getComponent().getClassName());
        AttendToMainScreen screen = Robolectric.buildActivity(AttendToMainScreen.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.attend_list);
        assertTrue(TestHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Opened from the reminder, the list shows the tip dialog after two seconds; its "got it"
        // view proves it is the tip.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gotit));

        // Switched off in the reminder settings, it stays off after a reboot.
        AttendToSettings settings = Robolectric.buildActivity(AttendToSettings.class).setup().get();
        android.widget.CheckBox alarm = settings.findViewById(R.id.alarm_check);
        assertTrue(alarm.isChecked());
        // Unchecking the box is expected to cancel the alarm that the boot broadcast scheduled.
        alarm.performClick();
        assertTrue(alarms().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // A later reboot must not bring the alarm back once it is switched off.
        assertTrue(alarms().isEmpty());

        // A stray broadcast without the alarm's action posts nothing.
        nm.cancelAll();
        // An intent aimed at the receiver's class but with no action must post nothing.
        new AttendToAlarmReceiver().onReceive(app, new Intent(app, AttendToAlarmReceiver.class));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // The alarm's own broadcast posts the reminder, unless the prompt is switched off.
        new AttendToAlarmReceiver().onReceive(app, new Intent("com.ubox.PERIODIC_TASK__ATTEND_TO"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        nm.cancelAll();
        // Turning the prompt off through the row stops even the alarm's own broadcast from
        // posting.
        settings.findViewById(R.id.prompt_row).performClick();
        new AttendToAlarmReceiver().onReceive(app, new Intent("com.ubox.PERIODIC_TASK__ATTEND_TO"));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    /** Two follow-ups: a reply to a contact and a message the user added from a shop. */
    private void addFollowUps() throws Exception {
        // The contact is added first so that the sender line can show its name instead of the
        // number.
        TestHost.addContact("Anna Berg", ANNA);
        long now = System.currentTimeMillis();
        // The two messages are one and two hours old, so each has its own time.
        TestHost.addSms(ANNA, "call me back please", now - 3600000L, 1, true);
        TestHost.addSms(SHOP, "your order shipped", now - 7200000L, 1, true);
        repo.updateLastMessage(ANNA);
        repo.updateLastMessage(SHOP);
        // Each attend entry is keyed by the platform's _id for the message, read back from the
        // content provider by nativeId.
        repo.attendMessage(nativeId(ANNA), ANNA, 1);
        repo.attendMessage(nativeId(SHOP), SHOP, 4);
        // This guards the precondition every test relies on: exactly two entries before any screen
        // opens.
        assertEquals(2, repo.countAttendEntries());
    }

    /**
     * Returns the _id of the first platform SMS row from the address; the address must already
     * have a message, or reading from the empty cursor throws.
     */
    private int nativeId(String address) {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/"), new String[]{"_id"},
                "address = ?", new String[]{address}, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * String.valueOf turns a null title into the text "null", so a missing title fails the
     * assertion instead of throwing.
     */
    private static String title(AttendToMainScreen screen) {
        return String.valueOf(((CollapsingToolbarLayout) screen.findViewById(R.id.collapsing_toolbar)).getTitle());
    }

    /** The row (after layout) whose sender line names the given sender. */
    private static View row(RecyclerView list, String sender) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView s = child.findViewById(R.id.sender);
            if (s != null && s.getText().toString().contains(sender)) {
                return child;
            }
        }
        throw new AssertionError("no row for " + sender);
    }

    /**
     * Walks the view tree depth first and returns true at the first TextView whose text contains
     * the given string.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The view with that id must exist and be a TextView, or the lookup or the cast fails.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Fails unless exactly one alarm is scheduled, so a duplicate alarm or a missing one is
     * caught.
     */
    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> all = alarms();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static int hourOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarm.getTriggerAtMs());
        return c.get(Calendar.HOUR_OF_DAY);
    }
}
