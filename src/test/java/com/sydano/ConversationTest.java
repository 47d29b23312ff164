package com.sydano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import com.sydano.database.SmsRepository;
import com.sydano.prefs.AppPreferences;
import com.sydano.utility.AppUtils;
import com.sydano.ui.activity.ActivityLogs;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.android.controller.ActivityController;
import java.time.Duration;
import java.lang.reflect.Field;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydano.ui.activity.ActivitySenderFeeds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The conversation screen (ActivitySenderFeeds), jobs C1-C11. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    /**
     * One conversation address shared by most tests.
     */
    private static final String NUM = "+15551234567";

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // Robolectric has no SMS service, which divideMessage asks for the default SIM: give the default manager one.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        // Cleared so that lastSent() returns null until the test under way actually sends.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
    }

    /** Today at noon: messages a few minutes apart stay on one day whatever the clock says. */
    private static long noon(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.add(Calendar.DATE, -daysAgo);
        return c.getTimeInMillis();
    }

    /** The extras MainFeedAdapter puts on a row click. */
    private static Intent mainFeedIntent(String number, String name) {
        return new Intent(TestHost.context(), ActivitySenderFeeds.class)
                .putExtra("senders", number).putExtra("mfrom", name).putExtra("origin", number)
                .putExtra("ccode", "").putExtra("ref", "mainfeed").putExtra("catName", "")
                .putExtra("CatId", 0).putExtra("searchkey", "");
    }

    /**
     * Sets up a fresh controller and waits on it like the overload below.
     */
    private static ActivitySenderFeeds open(Intent intent) throws Exception {
        return open(Robolectric.buildActivity(ActivitySenderFeeds.class, intent).setup());
    }

    /**
     * The first wait polls for up to 5 s; its boolean result is not checked, so a slow load does
     * not fail here. The second wait's condition never holds, so it simply spends its full 200 ms.
     */
    private static ActivitySenderFeeds open(ActivityController<ActivitySenderFeeds> controller) throws Exception {
        ActivitySenderFeeds a = controller.get();
        RecyclerView list = a.findViewById(R.id.feed_list);
        // The loader chains pages until one comes back empty; the list then ends in a date header.
        TestHost.await(() -> {
            int n = list.getAdapter().getItemCount();
            while (n > 0 && list.getAdapter().getItemViewType(n - 1) == -55) n--;
            return n > 0 && list.getAdapter().getItemViewType(n - 1) == 3;
        }, 5000);
        Thread.sleep(100);
        TestHost.await(() -> false, 200);
        return a;
    }

    /** The texts a row shows, bound by the screen's own adapter. */
    @SuppressWarnings("unchecked")
    private static String rowText(ActivitySenderFeeds a, int position) {
        RecyclerView list = a.findViewById(R.id.feed_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        StringBuilder sb = new StringBuilder();
        collect(holder.itemView, sb);
        return sb.toString();
    }

    /**
     * A view that is not VISIBLE is skipped with all its children, so hidden labels never reach
     * the row text.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /**
     * Positions of view type -55 are left out; every other adapter position, message or header,
     * becomes one string.
     */
    private static List<String> rows(ActivitySenderFeeds a) {
        RecyclerView list = a.findViewById(R.id.feed_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) != -55) rows.add(rowText(a, i));
        }
        return rows;
    }

    /**
     * Whether the app counts as the default SMS app depends on the package name returned here.
     */
    private static void setDefaultSmsApp(boolean isDefault) {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(isDefault ? "com.sydano" : "com.other.sms");
    }

    /**
     * Reads straight from the SMS content provider, ordered by _id. Each row is returned as _id,
     * address, body, type and status strings. A null where returns every row.
     */
    private static List<String[]> smsRows(String where) {
        List<String[]> out = new ArrayList<>();
        try (Cursor c = TestHost.context().getContentResolver().query(Uri.parse("content://sms/"),
                new String[]{"_id", "address", "body", "type", "status"}, where, null, "_id")) {
            while (c.moveToNext()) {
                out.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)});
            }
        }
        return out;
    }

    /**
     * 52 messages one minute apart today, one three days ago and one from another address. The
     * screen must show this sender's 53 messages newest first over two pages, each day followed by
     * its header, and nothing from the other address.
     */
    @Test
    public void c1_conversationShowsOneSendersMessagesPagedUnderDateHeaders() throws Exception {
        for (int i = 0; i < 52; i++) {
            TestHost.addSms(NUM, "msg " + i, noon(0) - i * 60_000L, 1, true);
        }
        TestHost.addSms(NUM, "old one", noon(3), 1, true);
        TestHost.addSms("+15559999999", "someone else", noon(0), 1, false);

        ActivityController<ActivitySenderFeeds> c = Robolectric.buildActivity(ActivitySenderFeeds.class, mainFeedIntent(NUM, "Alice")).setup();
        RecyclerView list = c.get().findViewById(R.id.feed_list);
        // Taken before the posted work runs; the unchanged count afterwards shows that a loaded
        // page is not added synchronously.
        int shown = list.getAdapter().getItemCount();
        TestHost.awaitPosted();   // a page joins the list on the UI thread
        assertEquals(shown, list.getAdapter().getItemCount());
        ActivitySenderFeeds a = open(c);

        assertEquals("Alice", ((TextView) a.findViewById(R.id.sender_title)).getText().toString());
        List<String> rows = rows(a);
        // Formatted in the default locale, the header for an older day reads like "March 4".
        String oldDay = new SimpleDateFormat("MMMM d").format(noon(3));
        // Newest first (the list is reversed on screen), one of each message over two pages, a header closing each day.
        assertTrue(rows.get(0), rows.get(0).contains("msg 0|"));
        // 55 rows: 52 messages, the Today header, the older message and its own header.
        assertEquals(55, rows.size());
        assertTrue(rows.get(51), rows.get(51).contains("msg 51|"));
        assertEquals("Today|", rows.get(52));
        assertTrue(rows.get(53), rows.get(53).contains("old one|"));
        assertEquals(oldDay + "|", rows.get(54));
        assertFalse(rows.toString().contains("someone else"));
    }

    @Test
    public void c1_everyDayOfAPageGetsItsHeader() throws Exception {
        for (int d : new int[]{0, 1, 3, 4}) TestHost.addSms(NUM, "day " + d, noon(d), 1, true);
        List<String> rows = rows(open(mainFeedIntent(NUM, "Alice")));
        assertEquals(rows.toString(), 8, rows.size());
        for (int i = 1; i < 8; i += 2) assertFalse(rows.toString(), rows.get(i).contains("day "));
        assertTrue(rows.toString(), rows.get(4).contains("day 3|"));
    }

    @Test
    public void c1_incomingRowWithoutIconKeepsTheMessageIconAndDetectsNoLinks() throws Exception {
        TestHost.addSms(NUM, "mail me at a@b.co", noon(0), 1, true);
        ActivitySenderFeeds a = open(mainFeedIntent(NUM, "Alice"));
        View row = holder(a, rowOf(a, "mail me at a@b.co")).itemView;
        android.widget.ImageView icon = row.findViewById(R.id.img_insideoval);
        assertNotNull(((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap());
        assertEquals(0, ((TextView) row.findViewById(R.id.txt_messageContent)).getAutoLinkMask());
    }

    // ---- helpers for the later jobs ----

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The overflow popup the settings button builds, and a tap on its item with that id. */
    private static void popupItem(ActivitySenderFeeds a, int id) throws Exception {
        a.findViewById(R.id.btn_settings).performClick();
        PopupMenu popup = (PopupMenu) field(a, "popupMenu");
        assertTrue(popup.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling afterwards runs whatever the button's handler posted.
     */
    private static void clickPositive() {
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Reads the platform message TextView inside the alert dialog.
     */
    private static String dialogMessage(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A substring match over rowText output. Because each text ends in '|', searching for "sure|"
     * only matches a TextView whose text ends with "sure". Returns -1 when no row matches.
     */
    private static int rowOf(ActivitySenderFeeds a, String text) {
        RecyclerView list = a.findViewById(R.id.feed_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) != -55 && rowText(a, i).contains(text)) return i;
        }
        return -1;
    }

    /**
     * The same create-and-bind approach as rowText, but returning the holder so its views can be
     * inspected or clicked.
     */
    private static RecyclerView.ViewHolder holder(ActivitySenderFeeds a, int position) {
        RecyclerView list = a.findViewById(R.id.feed_list);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(h, position);
        return h;
    }

    /**
     * Returns the drawable resource id the bubble's background was inflated from, as recorded by
     * Robolectric's drawable shadow.
     */
    private static int bubbleRes(ActivitySenderFeeds a, int position) {
        View bubble = holder(a, position).itemView.findViewById(R.id.right9patch);
        return shadowOf(bubble.getBackground()).getCreatedFromResId();
    }

    /**
     * Each event is recycled once dispatched, since MotionEvent.obtain takes it from a pool.
     */
    private static void touch(RecyclerView list, int action, long down, long at, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * findViewByPosition only returns a view for a row the list has laid out; otherwise it returns
     * null and this throws.
     */
    private static float[] centre(RecyclerView list, int position) {
        View child = list.getLayoutManager().findViewByPosition(position);
        return new float[]{child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f};
    }

    /** A long press on the message row showing that text. */
    private static void longPress(ActivitySenderFeeds a, String text) {
        RecyclerView list = a.findViewById(R.id.feed_list);
        float[] p = centre(list, rowOf(a, text));
        long t = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, t, t, p[0], p[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_UP, t, SystemClock.uptimeMillis(), p[0], p[1]);
        idle();
    }

    /**
     * Returns null until a multipart send has been made on that manager.
     */
    private static ShadowSmsManager.TextMultipartParams lastSent(SmsManager manager) {
        return shadowOf(manager).getLastSentMultipartTextMessageParams();
    }

    /** The platform's answer to a PendingIntent the app handed to SmsManager, with its result code. */
    private static void report(PendingIntent pi, int resultCode) {
        TestHost.context().sendOrderedBroadcast(shadowOf(pi).getSavedIntent(), null, null, null, resultCode, null, null);
        idle();
    }

    /** The SMS provider whose first page query waits until the test lets it go, so a page load is running. */
    public static class HeldPageSmsProvider extends com.sydano.standin.SmsProvider {
        static final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        static final java.util.concurrent.atomic.AtomicBoolean hold = new java.util.concurrent.atomic.AtomicBoolean(true);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (sortOrder != null && sortOrder.startsWith("Date DESC limit 0,") && hold.getAndSet(false)) {
                try {
                    release.await(10, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    /**
     * A message that arrives while the first page query is blocked must appear exactly once after
     * loading resumes: six old messages plus the new one make seven.
     */
    @Test
    public void c1_smsArrivingWhileTheFirstPageLoadsIsListedOnce() throws Exception {
        Robolectric.setupContentProvider(HeldPageSmsProvider.class, "sms");
        TestHost.addContact("Alice", NUM);   // a contact's SMS is handled at once, with no backend lookup
        for (int i = 0; i < 6; i++) TestHost.addSms(NUM, "msg " + i, noon(0) - i * 60_000L, 1, true);
        AppPreferences.getInstance(TestHost.context()).setLoggedIn(true);
        setDefaultSmsApp(true);
        ActivityController<ActivitySenderFeeds> c = Robolectric.buildActivity(ActivitySenderFeeds.class, mainFeedIntent(NUM, "Alice")).setup();
        // hold turns false only once the page query has entered the provider, so the broadcast
        // below arrives while that query is blocked.
        assertTrue(TestHost.await(() -> !HeldPageSmsProvider.hold.get(), 5000));
        c.get().sendBroadcast(TestHost.smsReceived(NUM, "just arrived"));
        // Ten milliseconds lets the receiver handle the new SMS before the page is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        HeldPageSmsProvider.release.countDown();
        List<String> rows = rows(open(c));
        int messages = 0;
        for (String row : rows) if (row.contains("msg ") || row.contains("just arrived")) messages++;
        assertEquals(rows.toString(), 7, messages);
    }

    @Test
    public void c1_openedFromNotificationWithItsIntent() throws Exception {
        TestHost.addSms(NUM, "from the notification", noon(0), 1, false);
        // The intent NotificationHelper puts in its PendingIntent: a boolean "notification" and no category.
        Intent fromNotification = new Intent().setClass(TestHost.context(), ActivitySenderFeeds.class)
                .putExtra("mfrom", "Alice").putExtra("origin", NUM).putExtra("notification", true);
        ActivitySenderFeeds a = open(fromNotification);
        assertTrue(rows(a).get(0).contains("from the notification"));
        // NewMessage sends "notification" as a String and a country code under "ccode".
        Intent fromNewMessage = new Intent(TestHost.context(), ActivitySenderFeeds.class)
                .putExtra("mfrom", "Bob").putExtra("origin", "+15557654321").putExtra("catName", "Chats")
                .putExtra("ref", "newmessage").putExtra("CatId", 26).putExtra("notification", "")
                .putExtra("ccode", "").putExtra("smsforward", "forwarded text").putExtra("senders", "");
        ActivitySenderFeeds b = open(fromNewMessage);
        assertEquals("forwarded text", ((EditText) b.findViewById(R.id.message_input)).getText().toString());
        assertEquals("Bob", ((TextView) b.findViewById(R.id.sender_title)).getText().toString());
    }

    /**
     * When the app is not the default SMS app, send asks for the SMS role and sends nothing. As
     * the default app it refuses empty text and sends the reply. The row then goes from
     * "Sending..." to sent to delivered as the platform's reports arrive.
     */
    @Test
    public void c2_replyAsksForSmsRoleThenIsQueuedSentAndDelivered() throws Exception {
        TestHost.addSms(NUM, "are you coming?", noon(1), 1, true);
        TestHost.addSms(NUM, "at the station", noon(1) + 60_000L, 1, true);
        setDefaultSmsApp(false);
        ActivitySenderFeeds a = open(mainFeedIntent(NUM, "Alice"));
        EditText input = a.findViewById(R.id.message_input);
        input.setText("On my way");
        a.findViewById(R.id.btn_send).performClick();
        // The role request arrives as an Activity start with RoleManager.ACTION_REQUEST_ROLE and
        // the SMS role name.
        Intent roleRequest = shadowOf(a).getNextStartedActivity();
        assertEquals(android.app.role.RoleManager.ACTION_REQUEST_ROLE, roleRequest.getAction());
        assertEquals("android.app.role.SMS", roleRequest.getStringExtra(Intent.EXTRA_ROLE_NAME));
        assertNull(lastSent(SmsManager.getDefault()));

        setDefaultSmsApp(true);
        input.setText("");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter something", ShadowToast.getTextOfLatestToast());
        input.setText("On my way");
        RecyclerView list = a.findViewById(R.id.feed_list);
        int shown = list.getAdapter().getItemCount();
        a.findViewById(R.id.btn_send).performClick();
        TestHost.awaitPosted();   // the reply joins the list on the UI thread
        // The count is unchanged right after the posted work, so the reply row is added later.
        assertEquals(shown, list.getAdapter().getItemCount());
        ShadowSmsManager.TextMultipartParams sent = lastSent(SmsManager.getDefault());
        assertEquals(NUM, sent.getDestinationAddress());
        assertEquals("On my way", sent.getParts().get(0));
        assertEquals("", input.getText().toString());
        TestHost.await(() -> rowOf(a, "On my way") >= 0, 3000);
        assertTrue(rowText(a, rowOf(a, "On my way")).contains("Sending..."));
        // The reply starts a new day: the rows drawn show it, its header and the newest older message once each.
        idle();
        List<String> drawn = TestHost.texts(a.findViewById(R.id.feed_list));
        for (String t : new String[]{"On my way", "Today", "at the station"}) {
            assertEquals(drawn.toString(), 1, java.util.Collections.frequency(drawn, t));
        }

        report(sent.getSentIntents().get(0), Activity.RESULT_OK);
        // Type 2 is the provider's sent type, written once the sent report comes back with
        // RESULT_OK.
        assertEquals("2", smsRows("body='On my way'").get(0)[3]);
        String row = rowText(a, rowOf(a, "On my way"));
        assertFalse(row, row.contains("Sending..."));
        // After the delivery report the status column is "1" and the row shows the done icon.
        report(sent.getDeliveryIntents().get(0), Activity.RESULT_OK);
        assertEquals("1", smsRows("body='On my way'").get(0)[4]);
        View status = holder(a, rowOf(a, "On my way")).itemView.findViewById(R.id.img_concise);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(R.drawable.ic_done_white_24dp2, shadowOf(((android.widget.ImageView) status).getDrawable()).getCreatedFromResId());
    }

    /**
     * An address that is not a phone number makes send ask for a number. An empty field gives a
     * toast and keeps the dialog. A typed number closes it and sends the text there.
     */
    @Test
    public void c2_senderWithoutNumberAsksSendToBeforeSending() throws Exception {
        TestHost.addSms("AD-HDFCBK", "Your OTP is 1234", noon(0), 1, true);
        setDefaultSmsApp(true);
        ActivitySenderFeeds a = open(mainFeedIntent("AD-HDFCBK", "HDFC"));
        ((EditText) a.findViewById(R.id.message_input)).setText("STOP");
        a.findViewById(R.id.btn_send).performClick();
        idle();
        AlertDialog d = latestAlert();
        assertTrue(d.isShowing());
        clickPositive();
        assertEquals("Something wrong with recipient", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.input_number)).setText("+15550001111");
        clickPositive();
        assertFalse(d.isShowing());
        ShadowSmsManager.TextMultipartParams sent = lastSent(SmsManager.getDefault());
        assertEquals("+15550001111", sent.getDestinationAddress());
        assertEquals("STOP", sent.getParts().get(0));
    }

    /**
     * Two active subscriptions, 11 and 22. A send failing with RESULT_ERROR_NO_SERVICE is stored
     * with failed type 5. Choosing SIM 2 saves 22 as the default, and tapping the failed bubble
     * resends through that subscription's manager, moving the row to queued type 6.
     */
    @Test
    public void c3_failedMessageRetriesOnTheChosenSim() throws Exception {
        ShadowSubscriptionManager subs = shadowOf(TestHost.context().getSystemService(SubscriptionManager.class));
        subs.setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(11).setSimSlotIndex(0).setCarrierName("CarrierOne").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(22).setSimSlotIndex(1).setCarrierName("CarrierTwo").buildSubscriptionInfo());
        TestHost.addSms(NUM, "hello", noon(1), 1, true);
        setDefaultSmsApp(true);
        ActivitySenderFeeds a = open(mainFeedIntent(NUM, "Alice"));
        ((EditText) a.findViewById(R.id.message_input)).setText("Are you there");
        a.findViewById(R.id.btn_send).performClick();
        ShadowSmsManager.TextMultipartParams sent = lastSent(SmsManager.getDefault());
        report(sent.getSentIntents().get(0), SmsManager.RESULT_ERROR_NO_SERVICE);
        assertEquals("5", smsRows("body='Are you there'").get(0)[3]);
        TestHost.await(() -> rowOf(a, "Not sent. Tap to try again") >= 0, 3000);

        View simButton = a.findViewById(R.id.btn_sim);
        assertEquals(View.VISIBLE, simButton.getVisibility());
        simButton.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sim_chooser).getVisibility());
        assertEquals("CarrierTwo", ((TextView) a.findViewById(R.id.tv_sim2)).getText().toString());
        a.findViewById(R.id.sim2_layout).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.sim_chooser).getVisibility());
        assertEquals(22, AppPreferences.getInstance(a).getDefaultSim());
        TestHost.await(() -> rowOf(a, "Not sent. Tap to try again") >= 0, 3000);

        holder(a, rowOf(a, "Not sent. Tap to try again")).itemView.findViewById(R.id.right9patch).performClick();
        ShadowSmsManager.TextMultipartParams retried = lastSent(SmsManager.getSmsManagerForSubscriptionId(22));
        assertNotNull(retried);
        assertEquals("Are you there", retried.getParts().get(0));
        assertEquals("6", smsRows("body='Are you there'").get(0)[3]);
        // the first SIM removed while the screen is open: the chooser still opens
        subs.setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(22).setSimSlotIndex(1).setCarrierName("CarrierTwo").buildSubscriptionInfo());
        simButton.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sim_chooser).getVisibility());
        assertEquals("", ((TextView) a.findViewById(R.id.tv_sim1)).getText().toString());
    }

    /**
     * A holder created for a failed row and then rebound to a sent row must act on the sent
     * message; clicking it resends nothing, and the failed message keeps type 5.
     */
    @Test
    public void c3_aReusedFailedRowBoundToASentMessageDoesNotResend() throws Exception {
        TestHost.addSms(NUM, "failed one", noon(0) - 60_000, 5, true);
        TestHost.addSms(NUM, "sent one", noon(0), 2, true);
        setDefaultSmsApp(true);
        ActivitySenderFeeds a = open(mainFeedIntent(NUM, "Alice"));
        RecyclerView.ViewHolder h = holder(a, rowOf(a, "Not sent. Tap to try again"));
        ((RecyclerView) a.findViewById(R.id.feed_list)).getAdapter().bindViewHolder(h, rowOf(a, "sent one"));
        h.itemView.findViewById(R.id.right9patch).performClick();
        idle();
        assertEquals("5", smsRows("body='failed one'").get(0)[3]);
    }

    /**
     * The call button first requests CALL_PHONE with request code 3. Once the permission is
     * granted and the result delivered, it starts ACTION_CALL on a tel: URI. The title is the raw
     * number here, which makes the add-contact button visible; confirming opens the contact editor
     * with that number.
     */
    @Test
    public void c4_callAsksPermissionThenCallsAndAddContactOpensEditor() throws Exception {
        TestHost.addSms(NUM, "call me", noon(0), 1, true);
        ActivitySenderFeeds a = open(mainFeedIntent(NUM, NUM));
        a.findViewById(R.id.btn_call).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestCode);
        // Granting on the shadow application comes first, so the permission check in the result
        // handler passes.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.onRequestPermissionsResult(3, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + NUM, call.getDataString());

        View add = a.findViewById(R.id.btn_add_contact);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        idle();
        clickPositive();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals("android.intent.action.INSERT_OR_EDIT", edit.getAction());
        assertEquals(NUM, edit.getStringExtra("phone"));
    }

    /**
     * Blocking from the header asks for confirmation, shows a toast, finishes the screen and marks
     * the address blocked once the screen is torn down. A new screen for the same address unblocks
     * it through popup item 3.
     */
    @Test
    public void c5_blockThenUnblockFromTheMenu() throws Exception {
        TestHost.addSms(NUM, "spam", noon(0), 1, true);
        SmsRepository repo = SmsRepository.getInstance(TestHost.context());
        // saveNewMessage gives the address a row in the app's own table before the screen opens.
        repo.saveNewMessage(NUM, "spam");
        ActivityController<ActivitySenderFeeds> c = Robolectric.buildActivity(ActivitySenderFeeds.class, mainFeedIntent(NUM, "Alice")).setup();
        ActivitySenderFeeds a = open(c);
        a.findViewById(R.id.btn_block).performClick();
        idle();
        assertEquals("Are you sure you want to block Alice ?", dialogMessage(latestAlert()));
        clickPositive();
        assertEquals("Blocked senders can be found in settings", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        leave(c);
        assertEquals(1, repo.isBlockedAddress(NUM));

        ActivitySenderFeeds b = open(mainFeedIntent(NUM, "Alice"));
        popupItem(b, 3);
        assertEquals(0, repo.isBlockedAddress(NUM));
        assertEquals("Alice is unblocked", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Moves a sender from category 5 to category 9 through popup item 9. The grid must not offer
     * the current category, and clicking the Travel cell saves category 9 and shows a toast.
     */
    @Test
    public void c6_moveSenderToAnotherCategory() throws Exception {
        SmsRepository repo = SmsRepository.getInstance(TestHost.context());
        repo.insertCategory(5, "Bank", "", "112233");
        repo.insertCategory(9, "Travel", "", "445566");
        TestHost.addSms(NUM, "your ticket", noon(0), 1, true);
        repo.saveNewMessage(NUM, "your ticket");
        Intent i = mainFeedIntent(NUM, "Alice").putExtra("CatId", 5).putExtra("catName", "Bank");
        ActivitySenderFeeds a = open(i);
        popupItem(a, 9);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Move Alice to ?", ((TextView) d.findViewById(R.id.move_to_cat)).getText().toString());
        GridView grid = d.findViewById(R.id.category_grid);
        // The grid shows icons; the category behind each cell is in the adapter's list.
        List<?> cells = (List<?>) field(grid.getAdapter(), "items");
        View travel = null;
        for (int k = 0; k < cells.size(); k++) {
            assertTrue(((com.sydano.model.ThreadInfo) cells.get(k)).categoryId != 5);
            if ("Travel".equals(((com.sydano.model.ThreadInfo) cells.get(k)).title)) travel = grid.getAdapter().getView(k, null, grid);
        }
        clickFirstClickable(travel);
        idle();
        assertEquals(9, repo.getCategoryOfAddress(NUM));
        assertEquals("Moved to Travel", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The adapter is built over the repository's full category list, untitled entries included.
     * Drawing every cell must leave getCount() as it was before drawing.
     */
    @Test
    public void c6_categoryCountHoldsWhileTheGridDrawsItsCells() throws Exception {
        SmsRepository repo = SmsRepository.getInstance(TestHost.context());
        repo.insertCategory(5, "Bank", "", "112233");
        TestHost.addSms(NUM, "hi", noon(0), 1, true);
        ActivitySenderFeeds a = open(mainFeedIntent(NUM, "Alice"));
        // the repository's list as it comes, with its untitled entries
        android.widget.BaseAdapter cells = new com.sydano.adapter.CategoryAdapter(a, repo.loadCategories(), null, 0, null, 0);
        int n = cells.getCount();
        for (int k = 0; k < n; k++) cells.getView(k, null, new GridView(a));
        assertEquals(n, cells.getCount());
    }

    /**
     * Depth-first; clicks the first view that has a click listener and returns performClick's
     * result, or false when no view in the tree has one.
     */
    private static boolean clickFirstClickable(View v) {
        if (v.hasOnClickListeners()) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickFirstClickable(((ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /**
     * Messages from a promo sender that is not followed get the promo bubble. Following the sender
     * drops it and unfollowing brings it back, each toggle saving the follow state and showing a
     * tooltip popup.
     */
    @Test
    public void c7_followTogglesPromoBubblesAndShowsTooltip() throws Exception {
        TestHost.addSms("VM-SHOPZ", "50% off today", noon(0), 1, true);
        TestHost.addSms("VM-SHOPZ", "new arrivals", noon(0) - 60_000, 1, true);
        SmsRepository repo = SmsRepository.getInstance(TestHost.context());
        repo.saveNewMessage("VM-SHOPZ", "50% off today");
        // Marks the seeded messages 1 and 2 with the promo property.
        repo.setSmsProperty(1, true, "promo", 0);
        repo.setSmsProperty(2, true, "promo", 0);
        Intent i = mainFeedIntent("VM-SHOPZ", "Shopz").putExtra("CatId", 24).putExtra("catName", "Promo");
        ActivitySenderFeeds a = open(i);
        android.widget.CheckBox follow = a.findViewById(R.id.follow_check);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertFalse(follow.isChecked());
        // An unfollowed promo sender's messages all get the promo bubble.
        assertEquals(R.drawable.rounded_corner_promo, bubbleRes(a, rowOf(a, "50% off today")));
        assertEquals(R.drawable.rounded_corner_promo, bubbleRes(a, rowOf(a, "new arrivals")));

        follow.performClick();
        idle();
        assertTrue(repo.isFollowed("VM-SHOPZ"));
        assertTrue(bubbleRes(a, rowOf(a, "new arrivals")) != R.drawable.rounded_corner_promo);
        PopupWindow tip = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertEquals("Shopz is allowed in your inbox", ((TextView) tip.getContentView().findViewById(R.id.text)).getText().toString());

        follow.performClick();
        idle();
        assertFalse(repo.isFollowed("VM-SHOPZ"));
        assertEquals(R.drawable.rounded_corner_promo, bubbleRes(a, rowOf(a, "new arrivals")));
        tip = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertEquals("Shopz is not allowed in your inbox", ((TextView) tip.getContentView().findViewById(R.id.text)).getText().toString());
    }

    /**
     * Options item 0 opens the search bar. Editor action 3 is IME_ACTION_SEARCH. Matching ignores
     * case, so both pizza messages stay and "sure" goes. The match is highlighted by one
     * background span over characters 0–5. Clearing restores every message, and a search with no
     * match also shows them all.
     */
    @Test
    public void c8_searchHighlightsMatchesAndClearingBringsAllBack() throws Exception {
        TestHost.addSms(NUM, "pizza tonight?", noon(0), 1, true);
        TestHost.addSms(NUM, "sure", noon(0) - 60_000, 2, true);
        TestHost.addSms(NUM, "Pizza was great", noon(1), 1, true);
        ActivitySenderFeeds a = open(mainFeedIntent(NUM, "Alice"));
        Menu menu = shadowOf(a).getOptionsMenu();
        a.onOptionsItemSelected(menu.getItem(0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_layout).getVisibility());
        EditText search = a.findViewById(R.id.search_input);
        search.setText("pizza");
        search.onEditorAction(3);
        TestHost.await(() -> rowOf(a, "Pizza was great") >= 0 && rowOf(a, "pizza tonight?") >= 0, 3000);
        assertEquals(-1, rowOf(a, "sure|"));
        TextView body = holder(a, rowOf(a, "Pizza was great")).itemView.findViewById(R.id.txt_messageContent);
        BackgroundColorSpan[] spans = ((Spanned) body.getText()).getSpans(0, body.getText().length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, ((Spanned) body.getText()).getSpanStart(spans[0]));
        assertEquals(5, ((Spanned) body.getText()).getSpanEnd(spans[0]));

        a.findViewById(R.id.search_clear).performClick();
        TestHost.await(() -> rowOf(a, "sure|") >= 0, 3000);
        assertEquals(View.GONE, a.findViewById(R.id.search_layout).getVisibility());
        assertTrue(rowOf(a, "Pizza was great") >= 0);

        // A search that matches nothing shows the whole conversation.
        a.onOptionsItemSelected(menu.getItem(0));
        search.setText("xyzzy");
        search.onEditorAction(3);
        TestHost.await(() -> rowOf(a, "sure|") >= 0, 3000);
        assertTrue(rowOf(a, "pizza tonight?") >= 0);
    }

    /**
     * A conversation opened with a searchkey extra shows only matching rows and a clear_sort link.
     * The link finishes the screen and starts it again for the same address without the filter,
     * keeping category 24.
     */
    @Test
    public void c8_clearSortingRestartsTheConversationUnfiltered() throws Exception {
        TestHost.addSms(NUM, "pizza tonight?", noon(0), 1, true);
        TestHost.addSms(NUM, "sure", noon(0) - 60_000, 2, true);
        ActivitySenderFeeds a = open(mainFeedIntent(NUM, "Alice").putExtra("searchkey", "pizza").putExtra("CatId", 24));
        TextView clear = a.findViewById(R.id.clear_sort);
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(-1, rowOf(a, "sure|"));
        clear.performClick();
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(NUM, restart.getStringExtra("origin"));
        ActivitySenderFeeds b = open(restart);
        assertEquals(View.GONE, b.findViewById(R.id.clear_sort).getVisibility());
        assertTrue(rowOf(b, "sure|") >= 0);
        // field() returns an Integer, so 24 is boxed for the comparison.
        assertEquals(24, field(b, "categoryId"));
    }

    /**
     * Two taps 150 ms apart select a row and start action mode with title "1". A long press on
     * another row makes it "2". Deleting after confirmation removes both from the screen and the
     * provider, ends action mode and sends nothing.
     */
    @Test
    public void c9_doubleTapAndLongPressSelectThenDeleteRemovesMessages() throws Exception {
        TestHost.addSms(NUM, "first", noon(0) - 120_000, 1, true);
        TestHost.addSms(NUM, "second", noon(0) - 60_000, 1, true);
        TestHost.addSms(NUM, "third", noon(0), 1, true);
        ActivitySenderFeeds a = open(mainFeedIntent(NUM, "Alice"));
        RecyclerView list = a.findViewById(R.id.feed_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float[] p0 = centre(list, rowOf(a, "third"));
        long t = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, t, t, p0[0], p0[1]);
        touch(list, MotionEvent.ACTION_UP, t, t + 50, p0[0], p0[1]);
        touch(list, MotionEvent.ACTION_DOWN, t + 150, t + 150, p0[0], p0[1]);
        touch(list, MotionEvent.ACTION_UP, t + 150, t + 200, p0[0], p0[1]);
        idle();
        ActionMode mode = (ActionMode) field(a, "actionMode");
        assertNotNull(mode);
        assertEquals("1", mode.getTitle().toString());

        // A second passes before the long press begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        longPress(a, "second");
        assertEquals("2", mode.getTitle().toString());

        a.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_delete1));
        idle();
        assertEquals("Are you sure you want to delete the selected messages?", dialogMessage(latestAlert()));
        clickPositive();
        TestHost.await(() -> rowOf(a, "second") < 0 && rowOf(a, "third") < 0, 3000);
        assertTrue(rowOf(a, "first") >= 0);
        assertEquals(1, smsRows(null).size());
        assertEquals("first", smsRows(null).get(0)[2]);
        assertNull(field(a, "actionMode"));
        assertNull(lastSent(SmsManager.getDefault()));
    }

    /**
     * Pausing with unsent text saves it trimmed as a type 3 draft for this address. Pausing again
     * replaces that draft, and a draft for another address is kept beside it.
     */
    @Test
    public void c10_unsentTextIsKeptAsDraftWhenLeaving() throws Exception {
        TestHost.addSms(NUM, "hi", noon(0), 1, true);
        ActivityController<ActivitySenderFeeds> c = Robolectric.buildActivity(ActivitySenderFeeds.class, mainFeedIntent(NUM, "Alice")).setup();
        ((EditText) c.get().findViewById(R.id.message_input)).setText("  half written ");
        c.pause();
        TestHost.await(() -> !smsRows("type=3").isEmpty(), 3000);
        List<String[]> drafts = smsRows("type=3");
        assertEquals(1, drafts.size());
        assertEquals(NUM, drafts.get(0)[1]);
        assertEquals("half written", drafts.get(0)[2]);
        // Leaving again replaces this address's draft; another conversation's draft keeps it.
        c.resume();
        ((EditText) c.get().findViewById(R.id.message_input)).setText("rewritten");
        c.pause();
        TestHost.await(() -> smsRows("body='rewritten'").size() == 1, 3000);
        assertEquals("rewritten", smsRows("type=3").get(0)[2]);
        TestHost.addSms("+447700900456", "lunch?", noon(0), 1, true);
        ActivityController<ActivitySenderFeeds> other = Robolectric.buildActivity(ActivitySenderFeeds.class, mainFeedIntent("+447700900456", "Sam")).setup();
        ((EditText) other.get().findViewById(R.id.message_input)).setText("Will call after lunch");
        other.pause();
        TestHost.await(() -> smsRows("body='Will call after lunch'").size() == 1, 3000);
        assertEquals(2, smsRows("type=3").size());
        // Ordered by _id, the first draft is still the rewritten one for the first address.
        assertEquals("rewritten", smsRows("type=3").get(0)[2]);
    }

    /**
     * Popup item 6 deletes the whole conversation after confirmation. Because the screen was
     * opened with ref "notification", it then starts MmLaunchActivity and finishes. The app table
     * row is marked Deleted=1 once teardown has run.
     */
    @Test
    public void c9_popupDeleteTrashesTheConversationAndReturnsThroughTheLauncher() throws Exception {
        TestHost.addSms(NUM, "hi", noon(0), 1, true);
        SmsRepository.getInstance(TestHost.context()).saveNewMessage(NUM, "hi");
        ActivityController<ActivitySenderFeeds> c = Robolectric.buildActivity(ActivitySenderFeeds.class, mainFeedIntent(NUM, "Alice").putExtra("ref", "notification")).setup();
        ActivitySenderFeeds a = open(c);
        popupItem(a, 6);
        assertEquals("Are you sure you want to delete all conversation with Alice ?", dialogMessage(latestAlert()));
        clickPositive();
        assertEquals(com.sydano.ui.activity.MmLaunchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        leave(c);
        assertEquals(1, TestHost.count("select count(*) from SMS where Deleted=1"));
    }

    /** Leaves the screen as Android does after finish() or Back, and lets what that starts run. */
    private static void leave(ActivityController<ActivitySenderFeeds> c) throws InterruptedException {
        c.pause().stop().destroy();
        TestHost.await(() -> false, 300);
    }

    /**
     * One bank sender with three unread messages is imported into the app's table as a single row,
     * and a draft for another address is added. Leaving the opened conversation marks everything
     * read and keeps the other draft. After two messages are deleted, the feed row's snippet falls
     * back to the oldest message left.
     */
    @Test
    public void c10_emptyLeaveMarksReadKeepsAnotherDraftAndTheFeedRowShowsTheNewestLeft() throws Exception {
        String bank = "VK-ICICIB";
        TestHost.addSms(bank, "first", noon(0) - 120_000, 1, false);
        TestHost.addSms(bank, "second", noon(0) - 60_000, 1, false);
        TestHost.addSms(bank, "third", noon(0), 1, false);
        Robolectric.buildService(com.sydano.services.InitializationService.class).create().startCommand(0, 1);
        // The service stores one row for the sender, not one per message.
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from SMS") == 1, 5000));
        TestHost.addSms("+447700900123", "half written", noon(0), 3, true);
        AppPreferences.getInstance(TestHost.context()).setLoggedIn(true);
        AppPreferences.getInstance(TestHost.context()).setDeviceRegistered(true);
        setDefaultSmsApp(true);
        com.sydano.ui.activity.MainFeedScreen feed = Robolectric.buildActivity(com.sydano.ui.activity.MainFeedScreen.class).setup().get();
        assertTrue(TestHost.await(() -> feedRow(feed) != null, 5000));
        com.sydano.model.MessageRecord row = feedRow(feed);
        assertEquals("third", row.snippet);

        // The extras MainFeedAdapter puts on this row's click.
        Intent i = mainFeedIntent(row.address, row.displayName).putExtra("senders", row.senders);
        ActivityController<ActivitySenderFeeds> c = Robolectric.buildActivity(ActivitySenderFeeds.class, i).setup();
        ActivitySenderFeeds a = open(c);
        c.pause();
        // Pausing alone is enough to clear every unread flag in the SMS table.
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from SMS where Read=0") == 0, 3000));
        assertEquals("half written", smsRows("type=3").get(0)[2]);

        c.resume();
        longPress(a, "third");
        longPress(a, "second");
        a.onActionItemClicked((ActionMode) field(a, "actionMode"), ((ActionMode) field(a, "actionMode")).getMenu().findItem(R.id.menu_delete1));
        clickPositive();
        TestHost.await(() -> rowOf(a, "second") < 0, 3000);
        leave(c);
        assertEquals("first", feedRow(feed).snippet);
        // A new start lists the feed from the app's table.
        assertEquals(1, TestHost.count("select count(*) from SMS where Body='first'"));
        assertEquals(1, smsRows("type=3").size());
    }

    /** The main feed's one conversation row. */
    private static com.sydano.model.MessageRecord feedRow(com.sydano.ui.activity.MainFeedScreen feed) {
        for (com.sydano.model.MessageRecord r : feed.items) if (!AppUtils.isBlank(r.address)) return r;
        return null;
    }

    /**
     * Taps on the sender title count up: after three a toast says two more are needed, the fourth
     * starts nothing, and the fifth opens ActivityLogs for this address. The logs screen first
     * lists only this address's log; show-all empties the list and then lists both logs.
     */
    @Test
    public void c11_fiveTapsOnTheHeaderOpenTheSendersLogs() throws Exception {
        TestHost.addSms(NUM, "hi", noon(0), 1, true);
        SmsRepository repo = SmsRepository.getInstance(TestHost.context());
        repo.startLogTask(NUM, "log for alice");
        repo.startLogTask("+15559999999", "log for someone else");
        ActivitySenderFeeds a = open(mainFeedIntent(NUM, "Alice"));
        View title = a.findViewById(R.id.sender_title);
        // Three taps give the toast; the fourth and fifth follow below.
        for (int k = 0; k < 3; k++) title.performClick();
        assertEquals("2 taps away to see logs", ShadowToast.getTextOfLatestToast());
        title.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        title.performClick();
        Intent logs = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityLogs.class.getName(), logs.getComponent().getClassName());
        assertEquals(NUM, logs.getStringExtra("bname"));

        ActivityLogs l = Robolectric.buildActivity(ActivityLogs.class, logs).setup().get();
        RecyclerView list = l.findViewById(R.id.logs_list);
        TestHost.await(() -> list.getAdapter().getItemCount() > 0, 3000);
        assertEquals(1, list.getAdapter().getItemCount());
        l.findViewById(R.id.logs_show_all).performClick();
        TestHost.awaitPosted();   // a page joins the list on the UI thread
        // Right after the posted work the list is empty, and the page holding both logs arrives
        // later.
        assertEquals(0, list.getAdapter().getItemCount());
        TestHost.await(() -> list.getAdapter().getItemCount() == 2, 3000);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}



