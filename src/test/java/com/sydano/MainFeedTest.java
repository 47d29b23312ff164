/*
 * Robolectric tests for MainFeedScreen's inbox. They cover date-section grouping and paging,
 * opening, selecting, trashing and blocking senders, swipe to trash with undo, marking a date
 * section read from its header, and the promotions summary. They also cover switching category
 * through the drawer, the category menu, search, the FAB, the rate and share prompts, the store
 * update check, the drawer peek, the attend badge and live refresh. Each test seeds provider SMS
 * through TestHost, runs firstRun() to repeat the splash's work, then builds the activity directly
 * and waits for its adapter. Assertions read the public items list and reach private fields by
 * reflection. rows() renders each record as messageType:label, where "0" marks a date header.
 */
package com.sydano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;
import com.sydano.network.ApiClient;
import com.sydano.network.ApiUrls;
import com.sydano.prefs.AppPreferences;
import com.sydano.services.InitializationService;
import com.sydano.ui.activity.MainFeedScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephony;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainFeedTest {

    /**
     * One day in milliseconds (86,400,000). The seeded timestamps subtract multiples of it to land
     * senders in different date sections.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * This is the backend object TestHost.setUp returns. m16 reads the requests it has recorded.
     */
    private com.sydano.standin.BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.setUp();
        Application app = (Application) TestHost.context();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sydano");
    }

    /** First-run work as the splash does it: categories from the backend, the provider's SMS imported. */
    private static void firstRun() throws Exception {
        new ApiClient(TestHost.context()).fetchCategories(ApiUrls.CATEGORY_URL);
        // Only at least one category is awaited here, unlike DrawerTest's launch, which waits for
        // six.
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from CATEGORY") > 0, 20000));
        Robolectric.buildService(InitializationService.class).create().startCommand(0, 1);
        int n = providerAddresses();
        // The SMS table is awaited until it holds at least one row per distinct provider address.
        // For example, m1 seeds 49 messages from 48 addresses, so this waits for at least 48 rows.
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from SMS") >= n, 20000));
        // The two flags put preferences in the signed-up, registered state, so the feed opens as
        // it would after the first run.
        AppPreferences.getInstance(TestHost.context()).setLoggedIn(true);
        // as ApiClient.onVotingSyncComplete leaves it after the first-run sender lookup
        AppPreferences.getInstance(TestHost.context()).setDeviceRegistered(true);
    }

    private static int providerAddresses() {
        try (Cursor c = TestHost.context().getContentResolver().query(android.net.Uri.parse("content://sms"), null, null, null, null)) {
            // A set counts each address once, however many messages it sent.
            java.util.HashSet<String> s = new java.util.HashSet<>();
            while (c.moveToNext()) s.add(c.getString(c.getColumnIndex("address")));
            return s.size();
        }
    }



    private static MainFeedScreen launch() throws Exception {
        ActivityController<MainFeedScreen> ctl = Robolectric.buildActivity(MainFeedScreen.class,
                new Intent(TestHost.context(), MainFeedScreen.class)).setup();
        MainFeedScreen s = ctl.get();
        // The private adapter field is set once the first load has built the list. Until then,
        // items and the RecyclerView cannot be inspected.
        assertTrue(TestHost.await(() -> field(s, "adapter") != null, 20000));
        return s;
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class. A field declared in a
            // superclass, or any reflection failure, ends up as a RuntimeException.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static List<String> rows(MainFeedScreen s) {
        List<String> out = new ArrayList<>();
        // Header rows ("0") are labelled with their dateHeader and all other rows with
        // displayName. For example, a header gives "0:Today" and a sender row gives "1:+15550001".
        for (MessageRecord r : s.items) out.add(r.messageType + ":" + ("0".equals(r.messageType) ? r.dateHeader : r.displayName));
        return out;
    }

    /** Clicks the nearest clickable parent of the view showing this text. */
    private static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Idling runs work the click posted, such as dialogs and list updates, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // Only a shown TextView whose text matches exactly counts. The search is depth-first and
        // returns the first match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static RecyclerView list(MainFeedScreen s) {
        return (RecyclerView) s.findViewById(R.id.messageList);
    }

    private static int pos(MainFeedScreen s, String address) {
        for (int i = 0; i < s.items.size(); i++) if (address.equals(s.items.get(i).address)) return i;
        // A result of -1 means the address is not in items. The tests use this to assert that a
        // sender was removed.
        return -1;
    }

    /** The bound row view of an address (scrolls it into view first). */
    private static View row(MainFeedScreen s, String address) {
        int p = pos(s, address);
        assertTrue("no row for " + address, p >= 0);
        RecyclerView rv = list(s);
        // RecyclerView binds holders only for laid-out positions. Without the scroll and idle,
        // findViewHolderForAdapterPosition would return null for a position off screen.
        rv.scrollToPosition(p);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(p).itemView;
    }

    private static int readFlag(String address) {
        // max(Read) over all of an address's messages is 1 if any of them is read and 0 if none
        // is.
        return TestHost.count("select max(Read) from SMS where Address=?", address);
    }

    private static androidx.appcompat.app.AlertDialog lastDialog() {
        return (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    private static androidx.appcompat.view.ActionMode actionMode(MainFeedScreen s) {
        return (androidx.appcompat.view.ActionMode) field(s, "actionMode");
    }

    /** Selects the rows by long-press (first) and avatar taps, then confirms the action-mode item. */
    private static void selectAndConfirm(MainFeedScreen s, int menuId, String... addresses) {
        // A long-press on the first row starts action mode. Later rows join the selection through
        // taps on their avatar area.
        row(s, addresses[0]).findViewById(R.id.fullclick).performLongClick();
        for (int i = 1; i < addresses.length; i++) row(s, addresses[i]).findViewById(R.id.caticon_area).performClick();
        androidx.appcompat.view.ActionMode mode = actionMode(s);
        // The action-mode title shows the selection count. With two addresses, for example, it
        // must read "2".
        assertEquals("" + addresses.length, mode.getTitle().toString());
        s.onActionItemClicked(mode, mode.getMenu().findItem(menuId));
        // The chosen action asks for confirmation, and the positive button of the latest dialog
        // confirms it.
        lastDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void threeSenders() throws Exception {
        // The senders are one minute, three days and thirty days old, so each lands in a different
        // date section: Today, Last 7 Days and Earlier, as m1 shows.
        long now = System.currentTimeMillis();
        TestHost.addSms("+15550001", "hi today", now - 60000, 1, false);
        TestHost.addSms("+15550002", "three days", now - 3 * DAY, 1, false);
        TestHost.addSms("+15550003", "long ago", now - 30 * DAY, 1, false);
        firstRun();
    }

    @Test
    public void m1_inboxGroupsSendersUnderDateSections() throws Exception {
        long now = System.currentTimeMillis();
        TestHost.addSms("+15550001", "older same sender", now - 3 * DAY, 1, true);
        TestHost.addSms("+15550001", "hi today", now - 60000, 1, false);
        TestHost.addSms("+15550002", "three days", now - 3 * DAY, 1, false);
        TestHost.addSms("+15550003", "long ago", now - 30 * DAY, 1, true);
        // The 45 extra senders are 50 to 94 days old and already read. They bring the total to 48
        // senders, enough to need paging.
        for (int i = 10; i < 55; i++) TestHost.addSms("+155500" + i, "old " + i, now - (40 + i) * DAY, 1, true);
        firstRun();
        MainFeedScreen s = launch();
        List<String> r = rows(s);
        assertEquals("0:Today", r.get(0));
        // Index 1 holds the tip row that m7 checks, so the first sender appears at index 2, after
        // the Today header and the tip.
        assertEquals("1:+15550001", r.get(2));
        assertEquals(List.of("0:Last 7 Days", "1:+15550002", "0:Earlier", "1:+15550003"), r.subList(3, 7));
        TextView text = row(s, "+15550001").findViewById(R.id.txt_messageContent);
        // The row's snippet is the sender's newest message, not the older, already-read one.
        assertEquals("hi today", text.getText().toString());
        // first page of 10 is followed at once by 30 more; scrolling to the end loads the rest
        assertTrue(TestHost.await(() -> senders(s) == 40, 20000));
        RecyclerView rv = list(s);
        rv.scrollToPosition(s.items.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A one-pixel smooth scroll after jumping to the last item lets the scroll listeners see
        // movement at the list's end.
        rv.smoothScrollBy(0, 1);
        int shown = s.items.size();
        fireScrollIdle(rv);
        TestHost.awaitPosted();   // the page joins the list on the UI thread, not while the list is drawn
        // Right after the idle scroll state, items is unchanged. The next page is added through a
        // posted UI task, and awaitPosted has run it by this point.
        assertEquals(shown, s.items.size());
        // The remaining 8 senders arrive, giving all 48.
        assertTrue(TestHost.await(() -> senders(s) == 48, 20000));
    }

    private static void fireScrollIdle(RecyclerView rv) {
        try {
            // setScrollState is private in RecyclerView. Stepping from dragging to idle delivers
            // an idle state change, which is what the list's load-more listener reacts to.
            java.lang.reflect.Method m = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
            m.setAccessible(true);
            m.invoke(rv, RecyclerView.SCROLL_STATE_DRAGGING);
            m.invoke(rv, RecyclerView.SCROLL_STATE_IDLE);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int senders(MainFeedScreen s) {
        int n = 0;
        for (MessageRecord r : s.items) if ("1".equals(r.messageType)) n++;
        return n;
    }

    @Test
    public void m2_openingARowShowsTheConversationAndMarksItRead() throws Exception {
        threeSenders();
        MainFeedScreen s = launch();
        row(s, "+15550002").findViewById(R.id.fullclick).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals("com.sydano.ui.activity.ActivitySenderFeeds", next.getComponent().getClassName());
        assertEquals("+15550002", next.getStringExtra("origin"));
        // Besides starting the conversation screen, the click updates the in-memory record's
        // readFlag to "1".
        assertEquals("1", s.items.get(pos(s, "+15550002")).readFlag);
    }

    @Test
    public void m2_aContactFiledUnderAnotherCategoryOpensAsPersonal() throws Exception {
        threeSenders();
        // The contact is added after the import has filed +15550002. Opening the row still reports
        // the contact's name and category 26, and relabels the row as Personal.
        TestHost.addContact("Ravi Kumar", "+15550002");
        MainFeedScreen s = launch();
        row(s, "+15550002").findViewById(R.id.fullclick).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals("Ravi Kumar", next.getStringExtra("mfrom"));
        assertEquals(26, next.getIntExtra("CatId", 0));
        assertEquals("Personal", s.items.get(pos(s, "+15550002")).categoryName);
    }

    @Test
    public void m3_selectedRowsAreMarkedRead() throws Exception {
        threeSenders();
        MainFeedScreen s = launch();
        // As the assertions show, the menu_unread item marks the selected senders read. The
        // unselected +15550002 stays at 0.
        selectAndConfirm(s, R.id.menu_unread, "+15550001", "+15550003");
        assertEquals(1, readFlag("+15550001"));
        assertEquals(0, readFlag("+15550002"));
        assertEquals(1, readFlag("+15550003"));
        // After the action completes, no row is left selected.
        for (MessageRecord r : s.items) assertFalse(r.selected);
    }

    @Test
    public void m4_selectedSendersGoToTrash() throws Exception {
        threeSenders();
        MainFeedScreen s = launch();
        selectAndConfirm(s, R.id.menu_delete1, "+15550001", "+15550002");
        // Each of the two trashed senders has exactly one message, so two rows carry Deleted=1.
        assertEquals(2, TestHost.count("select count(*) from SMS where Deleted=1"));
        assertEquals(-1, pos(s, "+15550001"));
        assertEquals(-1, pos(s, "+15550002"));
        assertTrue(pos(s, "+15550003") >= 0);
        assertEquals("Deleted senders can be found in trash", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m5_selectedSendersAreBlocked() throws Exception {
        threeSenders();
        MainFeedScreen s = launch();
        selectAndConfirm(s, R.id.menu_block1, "+15550002", "+15550003");
        // Blocking sets Block=1 on the two chosen senders' rows only. Block=1 is checked by
        // address to show that +15550001 was not touched.
        assertEquals(2, TestHost.count("select count(*) from SMS where Block=1"));
        assertEquals(0, TestHost.count("select count(*) from SMS where Block=1 and Address='+15550001'"));
        assertEquals(-1, pos(s, "+15550003"));
    }

    @Test
    public void m6_swipedRowGoesToTrashAfterThreeSecondsUnlessUndone() throws Exception {
        threeSenders();
        MainFeedScreen s = launch();
        RecyclerView rv = list(s);
        androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback cb = swipeCallback(rv);
        // undo first
        row(s, "+15550002");
        cb.onSwiped(rv.findViewHolderForAdapterPosition(pos(s, "+15550002")), androidx.recyclerview.widget.ItemTouchHelper.LEFT);
        // After 300 ms the row shows its undo view instead of its content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View undo = row(s, "+15550002").findViewById(R.id.undo);
        assertEquals(View.VISIBLE, undo.getVisibility());
        undo.findViewById(R.id.undo_button).performClick();
        // Four seconds is past the three-second window. No row was deleted, which shows that undo
        // cancelled the pending trash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, TestHost.count("select count(*) from SMS where Deleted=1"));
        assertEquals(View.VISIBLE, row(s, "+15550002").findViewById(R.id.fullclick).getVisibility());
        // then let one go
        cb.onSwiped(rv.findViewHolderForAdapterPosition(pos(s, "+15550003")), androidx.recyclerview.widget.ItemTouchHelper.RIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after the swipe, nothing has been deleted yet. After three more seconds,
        // +15550003 is in trash and gone from items.
        assertEquals(0, TestHost.count("select count(*) from SMS where Deleted=1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, TestHost.count("select count(*) from SMS where Deleted=1 and Address='+15550003'"));
        assertEquals(-1, pos(s, "+15550003"));
        // Its date section is emptied, and its header goes with it.
        List<String> left = rows(s);
        // A header that ends the list or is followed by another header would be an empty section.
        // Removing +15550003 empties Earlier, and its header must go too.
        for (int i = 0; i < left.size(); i++) {
            assertFalse(left.toString(), left.get(i).startsWith("0:") && (i + 1 == left.size() || left.get(i + 1).startsWith("0:")));
        }
    }

    @Test
    public void m7_swipingTheTipRowShowsTheTrashSnackbarOnce() throws Exception {
        threeSenders();
        MainFeedScreen s = launch();
        RecyclerView rv = list(s);
        // The tip row sits at index 1, just below the first date header.
        int tip = 1;
        assertEquals("Swipe & delete spam", s.items.get(tip).displayName);
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        swipeCallback(rv).onSwiped(rv.findViewHolderForAdapterPosition(tip), androidx.recyclerview.widget.ItemTouchHelper.LEFT);
        // The tip row is swiped away, the trash snackbar text appears, and no SMS row is deleted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(find(s.getWindow().getDecorView(), "Trashed senders can be found in trash"));
        assertFalse(rows(s).contains("-4:Swipe & delete spam"));
        assertEquals(0, TestHost.count("select count(*) from SMS where Deleted=1"));
        // A fresh launch does not bring the tip row back, so dismissing it persists beyond the
        // activity.
        MainFeedScreen again = launch();
        assertFalse(rows(again).contains("-4:Swipe & delete spam"));
    }

    private static androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback swipeCallback(RecyclerView rv) {
        // The swipe callback is a private field of the adapter and is read by reflection, so tests
        // can drive onSwiped directly.
        return (androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback) field(rv.getAdapter(), "swipeCallback");
    }

    @Test
    public void m8_dateHeaderMarksItsSectionRead() throws Exception {
        long now = System.currentTimeMillis();
        TestHost.addSms("+15550001", "a", now - 60000, 1, false);
        // Two senders fall in Today, so marking that section from its header must cover both.
        TestHost.addSms("+15550004", "b", now - 120000, 1, false);
        TestHost.addSms("+15550002", "c", now - 3 * DAY, 1, false);
        TestHost.addSms("+15550003", "d", now - 30 * DAY, 1, false);
        firstRun();
        MainFeedScreen s = launch();
        RecyclerView rv = list(s);
        // Position 0 is the Today header. Tapping its image opens the confirmation dialog for that
        // section.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_img).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Mark all message from Today as read", ((TextView) d.findViewById(R.id.read_txt)).getText().toString());
        ((android.widget.CheckBox) d.findViewById(R.id.read_chk)).setChecked(true);
        d.findViewById(R.id.confirm).performClick();
        assertTrue(TestHost.await(() -> readFlag("+15550004") == 1, 20000));
        assertEquals(1, readFlag("+15550001"));
        // The three-day-old sender belongs to Last 7 Days, so it stays unread.
        assertEquals(0, readFlag("+15550002"));
        assertFalse(d.isShowing());
        // "don't ask again" was ticked: the next header marks its section at once
        int last = rows(s).indexOf("0:Last 7 Days");
        rv.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.row_img).performClick();
        assertTrue(TestHost.await(() -> readFlag("+15550002") == 1, 20000));
        // The latest dialog is still the first one, which proves that the second header marked its
        // section without opening another dialog.
        assertSame(d, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // Only the tapped section is marked. Earlier's sender stays unread.
        assertEquals(0, readFlag("+15550003"));
    }

    @Test
    public void m9_promoRowOpensPromotionsAndCoachMarkIsDismissed() throws Exception {
        long now = System.currentTimeMillis();
        TestHost.addSms("VM-SHOPSALE", "50% off", now - 60000, 1, false);
        TestHost.addSms("AD-DEALS", "deal today", now - 120000, 1, false);
        TestHost.addSms("+15550001", "hello", now - 3 * DAY, 1, false);
        firstRun();
        // The import stores these senders as SHOPSALE and DEALS, the addresses moved here and
        // found again later. Category 24 is Promotions, as the later title check shows.
        SmsRepository.getInstance(TestHost.context()).moveAddressToCategory("SHOPSALE", 24);
        SmsRepository.getInstance(TestHost.context()).moveAddressToCategory("DEALS", 24);
        MainFeedScreen s = launch();
        // The top row has messageType -2 and no displayName. It is the promotions summary, and its
        // counter shows the two senders.
        assertEquals("-2:null", rows(s).get(0));
        RecyclerView rv = list(s);
        View promo = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2 found", ((TextView) promo.findViewById(R.id.numcount)).getText().toString());
        // the summary is rebuilt in place, also on a list of just the old summary and one row
        ArrayList<MessageRecord> all = s.items;
        // The private addProcessingItem is called on a list of just the existing summary and one
        // row. It must replace the summary in place, keeping the size at 2, refreshing its senders
        // text, and keeping the very same second record.
        s.items = new ArrayList<>(all.subList(0, 2));
        java.lang.reflect.Method rebuild = MainFeedScreen.class.getDeclaredMethod("addProcessingItem");
        rebuild.setAccessible(true);
        rebuild.invoke(s);
        assertEquals(2, s.items.size());
        assertEquals("2 found", s.items.get(0).senders);
        assertSame(all.get(1), s.items.get(1));
        // The full list is put back before the test goes on.
        s.items = all;
        // coach mark 4 s later, dismissed with "Got it" and never shown again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View coach = s.findViewById(R.id.frame_fore_promo_main);
        assertEquals(View.VISIBLE, coach.getVisibility());
        s.findViewById(R.id.got_it_promo).performClick();
        assertEquals(View.GONE, coach.getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.fab).getVisibility());
        // Dismissal is stored as promoCoachMark in the UboxCheck preferences, which stops it from
        // showing again.
        assertTrue(s.getSharedPreferences("UboxCheck", 0).getBoolean("promoCoachMark", false));
        // the row opens Promotions (24) with its senders
        promo.findViewById(R.id.fullclick).performClick();
        // Tapping the summary switches the feed to Promotions. The promotion senders are listed,
        // and the ordinary sender drops out.
        assertTrue(TestHost.await(() -> pos(s, "SHOPSALE") >= 0 && pos(s, "+15550001") < 0, 20000));
        assertEquals(24, s.categoryId);
        assertEquals("Promotions", s.getSupportActionBar().getTitle().toString());
        assertTrue(pos(s, "DEALS") >= 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // About a second after opening, a visit time for category 24 has been recorded.
        assertTrue(SmsRepository.getInstance(s).getCategoryTimestamp(24) > 0);
    }

    @Test
    public void m10_drawerOpensACategoryAndBackReturnsToInboxThenExits() throws Exception {
        threeSenders();
        // Category 20 is Bank, as the title check below shows. Both moved senders should be listed
        // there, and +15550001 should not.
        SmsRepository.getInstance(TestHost.context()).moveAddressToCategory("+15550002", 20);
        SmsRepository.getInstance(TestHost.context()).moveAddressToCategory("+15550003", 20);
        MainFeedScreen s = launch();
        openFromDrawer(s, "Bank");
        assertTrue(TestHost.await(() -> pos(s, "+15550002") >= 0 && pos(s, "+15550001") < 0, 20000));
        assertTrue(pos(s, "+15550003") >= 0);
        assertEquals("Bank", s.getSupportActionBar().getTitle().toString());
        // a built-in category can't be edited or deleted
        assertTrue(menu(s).findItem(R.id.addSenders).isVisible());
        assertFalse(menu(s).findItem(R.id.cat_edit).isVisible());
        assertFalse(menu(s).findItem(R.id.cat_delete).isVisible());
        androidx.appcompat.widget.Toolbar bar = s.findViewById(R.id.tool_bar);
        // The toolbar takes the category's colour, while the status bar gets a colour that differs
        // from it.
        assertEquals(android.graphics.Color.parseColor("#3F51B5"), ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
        int dark = s.getWindow().getStatusBarColor();
        assertNotEquals(android.graphics.Color.parseColor("#3F51B5"), dark);
        // The first back returns from the category to Inbox without finishing. The second back
        // finishes the activity.
        s.onBackPressed();
        assertTrue(TestHost.await(() -> pos(s, "+15550001") >= 0, 20000));
        assertEquals("Inbox", s.getSupportActionBar().getTitle().toString());
        assertFalse(s.isFinishing());
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }

    /** Robolectric draws no frames by itself: the drawer's slide only settles while the window is drawn. */
    private static void settle(MainFeedScreen s) {
        View decor = s.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        // Sixty frames of 20 ms give the drawer 1.2 s of looper time to finish sliding.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void openFromDrawer(MainFeedScreen s, String name) throws Exception {
        // Selecting the home item opens the drawer the same way the toolbar's navigation icon
        // does.
        s.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        settle(s);
        RecyclerView drawerList = s.findViewById(R.id.drawerList);
        assertTrue(TestHost.await(() -> drawerList.getAdapter() != null && drawerList.getAdapter().getItemCount() > 0, 20000));
        // The drawer list is scrolled one position at a time until some shown view displays the
        // name. The loop is bounded by the item count.
        for (int i = 0; find(s.getWindow().getDecorView(), name) == null && i < drawerList.getAdapter().getItemCount(); i++) {
            drawerList.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        clickText(s.getWindow().getDecorView(), name);
        settle(s);
    }

    private static android.view.Menu menu(MainFeedScreen s) {
        return ((androidx.appcompat.widget.Toolbar) s.findViewById(R.id.tool_bar)).getMenu();
    }

    @Test
    public void m11_categoryMenuAddsEditsAndDeletesOwnCategories() throws Exception {
        threeSenders();
        SmsRepository repo = SmsRepository.getInstance(TestHost.context());
        // reloadCategories is needed so the newly inserted category is known to the app and
        // appears in the drawer.
        repo.insertCategory(100, "Friends", "message.png", "9C27B0");
        repo.reloadCategories();
        repo.moveAddressToCategory("+15550002", 100);
        repo.moveAddressToCategory("+15550003", 100);
        // With +15550001 moved to Bank, Friends holds only the other two senders.
        repo.moveAddressToCategory("+15550001", 20);
        MainFeedScreen s = launch();
        openFromDrawer(s, "Friends");
        assertEquals(100, s.categoryId);
        menu(s).performIdentifierAction(R.id.addSenders, 0);
        Intent add = shadowOf(s).getNextStartedActivity();
        assertEquals("com.sydano.ui.activity.SenderSelectionActivity", add.getComponent().getClassName());
        // The sender picker receives the open category's id, here 100.
        assertEquals(100, add.getIntExtra("catId", 0));
        menu(s).performIdentifierAction(R.id.cat_edit, 0);
        Intent edit = shadowOf(s).getNextStartedActivity();
        assertEquals("com.sydano.ui.activity.AddNewCategory", edit.getComponent().getClassName());
        assertEquals("Friends", edit.getStringExtra("catName"));
        menu(s).performIdentifierAction(R.id.cat_delete, 0);
        lastDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.await(() -> pos(s, "+15550001") >= 0, 20000));
        assertEquals(0, TestHost.count("select count(*) from CATEGORY where _id=100"));
        // Deleting the category moves its two senders' messages to Others (27) and removes the
        // CATEGORY row.
        assertEquals(2, TestHost.count("select count(*) from SMS where Category=27"));
        assertEquals("Inbox", s.getSupportActionBar().getTitle().toString());
        // The attend_to item belongs to the Inbox menu. Finding it confirms that the feed is back
        // in Inbox.
        assertNotNull(menu(s).findItem(R.id.attend_to));
    }

    @Test
    public void m14_fabStartsNewMessageAndHidesWhileScrollingDown() throws Exception {
        long now = System.currentTimeMillis();
        // Thirty senders make the list long enough to scroll.
        for (int i = 10; i < 40; i++) TestHost.addSms("+155500" + i, "msg " + i, now - i * DAY, 1, true);
        firstRun();
        MainFeedScreen s = launch();
        View fab = s.findViewById(R.id.fab);
        fab.performClick();
        assertEquals("com.sydano.ui.activity.NewMessage", shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        RecyclerView rv = list(s);
        for (int i = 0; i < 3; i++) rv.scrollBy(0, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling down 60 px moves the FAB off screen by translation. Scrolling back up returns
        // it to 0.
        assertTrue(fab.getTranslationY() > 0);
        for (int i = 0; i < 3; i++) rv.scrollBy(0, -20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, fab.getTranslationY(), 0.01);
    }

    @Test
    public void m16_rateDialogOnFifthStartSendsLowRatingsAndOpensStoreForHighOnes() throws Exception {
        threeSenders();
        android.app.Dialog shown = null;
        int start = 0;
        // The test relaunches until the rating dialog shows, up to eight times. It must appear on
        // exactly the sixth launch in this test.
        while (shown == null && start < 8) {
            start++;
            launch();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.ratingBar1) != null) shown = d;
        }
        assertNotNull(shown);
        assertEquals(6, start);
        android.widget.RatingBar bar = shown.findViewById(R.id.ratingBar1);
        bar.setRating(2);
        // A rating of 2 stars reveals the low-rating comment field.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.low_rating).getVisibility());
        ((TextView) shown.findViewById(R.id.lowrate_et)).setText("too many ads");
        // The request count is taken before confirming, because this backend object keeps requests
        // from earlier tests in the same JVM. The new request is therefore at index rated.
        int rated = backend.requests("api/senuserrating/").size();  // the backend stand-in lives for the whole JVM
        shown.findViewById(R.id.buttonConfirm123).performClick();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.thankyourate).getVisibility());
        assertTrue(TestHost.await(() -> backend.requests("api/senuserrating/").size() > rated, 60000));
        // The body is URL-decoded before checking, so the comment's spaces can be matched as plain
        // text.
        String sent = java.net.URLDecoder.decode(backend.requests("api/senuserrating/").get(rated).body, "UTF-8");
        assertTrue(sent, sent.contains("comment=too many ads") && sent.contains("rating=2"));
        // After a rating is sent, the rate counter is set to -2.
        assertEquals(-2, AppPreferences.getInstance(TestHost.context()).getRateCounter());
        // a later start does not ask again; rating from Settings with 5 stars opens the store
        MainFeedScreen s = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A later launch shows no new dialog, so the latest dialog is still the one rated above.
        assertSame(shown, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        new com.sydano.ui.dialogs.DialogManager(s).showRateDialog();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) d.findViewById(R.id.ratingBar1)).setRating(5);
        assertEquals(View.GONE, d.findViewById(R.id.low_rating).getVisibility());
        d.findViewById(R.id.buttonConfirm123).performClick();
        Intent store = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A 5-star rating skips the comment field and opens the store page for the app's package.
        assertTrue(store.getDataString().endsWith("id=com.sydano"));
    }

    @Test
    public void m17_sharePromptAfterAGoodRatingOpensTheChooser() throws Exception {
        threeSenders();
        AppPreferences prefs = AppPreferences.getInstance(TestHost.context());
        // A rating of 5 and a rate counter of -2 are the state m16 leaves after rating. From that
        // state, the share prompt appears on the sixth launch.
        prefs.setRating(5f);
        prefs.setRateCounter(-2);
        android.app.Dialog shown = null;
        int start = 0;
        while (shown == null && start < 8) {
            start++;
            launch();
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.share_app) != null) shown = d;
        }
        assertEquals(6, start);
        MainFeedScreen s = MainFeedScreen.getInstance();
        shown.findViewById(R.id.share_app).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://share.example/app"));
        // Sharing from the prompt sets the share counter to 21. DrawerTest starts from that value
        // for its share badge.
        assertEquals(21, prefs.getShareCounter());
        launch();
        // A later launch shows no new prompt.
        assertSame(shown, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void m18_storeUpdateCheckOffersANewerVersion() throws Exception {
        threeSenders();
        String[] version = {"1.0"};
        // A local HTTP server on a free port serves a page carrying a softwareVersion value. The
        // app's store lookup is pointed at it through the sydano.store.url system property.
        com.sun.net.httpserver.HttpServer store = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/", ex -> {
            // version is a one-element array so the handler lambda reads the value the test
            // changes later.
            byte[] page = ("<html><body><div itemprop=\"softwareVersion\"> " + version[0] + " </div></body></html>").getBytes("UTF-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        store.start();
        System.setProperty("sydano.store.url", "http://127.0.0.1:" + store.getAddress().getPort() + "/details?id=");
        try {
            android.content.SharedPreferences ubox = TestHost.context().getSharedPreferences("UboxCheck", 0);
            ubox.edit().putInt("count", 50).commit();
            launch();
            // The version fetch does not run on the main looper, so real time passes before the
            // posted results are idled.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            // This launch only raises the UboxCheck count from 50 to 51 and shows no dialog.
            assertEquals(51, ubox.getInt("count", 0));
            assertFalse(lastDialog() != null && lastDialog().isShowing());
            version[0] = "1.2.1";
            // Both the served version and the count change before the second launch, which then
            // offers the update.
            ubox.edit().putInt("count", 100).commit();
            MainFeedScreen s = launch();
            assertTrue(TestHost.await(() -> lastDialog() != null && lastDialog().isShowing(), 20000));
            lastDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("market://details?id=com.sydano", shadowOf(s).getNextStartedActivity().getDataString());
        } finally {
            // The property is cleared and the server stopped even on failure, so later tests in
            // the same JVM are unaffected.
            System.clearProperty("sydano.store.url");
            store.stop(0);
        }
    }

    @Test
    public void m19_drawerPeeksOnceAndStopRecountsCategories() throws Exception {
        threeSenders();
        // The activity is built directly here, without launch(), so the controller can be paused
        // and stopped later.
        ActivityController<MainFeedScreen> ctl = Robolectric.buildActivity(MainFeedScreen.class,
                new Intent(TestHost.context(), MainFeedScreen.class)).setup();
        MainFeedScreen s = ctl.get();
        androidx.drawerlayout.widget.DrawerLayout drawer = s.findViewById(R.id.drawer_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle(s);
        // With the peek still pending, the drawer opens by itself within about three seconds, and
        // the pending flag is cleared.
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.LEFT));
        assertFalse(AppPreferences.getInstance(s).isDrawerPeekPending());
        MainFeedScreen again = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle(again);
        // The second launch finds the flag cleared, and the drawer stays shut.
        assertFalse(((androidx.drawerlayout.widget.DrawerLayout) again.findViewById(R.id.drawer_layout)).isDrawerOpen(android.view.Gravity.LEFT));
        SmsRepository repo = SmsRepository.getInstance(s);
        java.lang.reflect.Field n = SmsRepository.class.getDeclaredField("notificationCount");
        n.setAccessible(true);
        // notificationCount is set to -1 so that a recount on stop is visible. The await passes
        // only once the field again equals countNotifications().
        n.setInt(repo, -1);
        ctl.pause().stop();
        assertTrue(TestHost.await(() -> { try { return n.getInt(repo) == repo.countNotifications(); } catch (Exception e) { return false; } }, 20000));
    }

    @Test
    public void m12_searchListsMatchesWithHighlight() throws Exception {
        long now = System.currentTimeMillis();
        TestHost.addSms("+15550001", "your parcel is out", now - 60000, 1, false);
        TestHost.addSms("+15550002", "lunch at noon", now - 3 * DAY, 1, false);
        TestHost.addSms("+15550003", "parcel delivered", now - 30 * DAY, 1, false);
        firstRun();
        MainFeedScreen s = launch();
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) menu(s).findItem(R.id.action_search).getActionView();
        // A one-letter query triggers no lookup.
        search.setQuery("x", false);  // one letter: no lookup
        shadowOf(Looper.getMainLooper()).idle();
        search.setQuery("Parcel", false);
        RecyclerView rv = list(s);
        // "Parcel" matches two messages, regardless of case.
        assertTrue(TestHost.await(() -> rv.getAdapter().getItemCount() == 2, 20000));
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_messageContent);
        assertTrue(text.getText().toString().toLowerCase().contains("parcel"));
        android.text.Spanned sp = (android.text.Spanned) text.getText();
        android.text.style.BackgroundColorSpan[] marks = sp.getSpans(0, sp.length(), android.text.style.BackgroundColorSpan.class);
        // Exactly one background span highlights the match, covering just the word "parcel".
        assertEquals(1, marks.length);
        assertEquals("parcel", sp.subSequence(sp.getSpanStart(marks[0]), sp.getSpanEnd(marks[0])).toString().toLowerCase());
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the query restores the full list of headers and senders.
        assertTrue(rv.getAdapter().getItemCount() > 3);
        // the next keystroke cancels the lookup scheduled before it: "x" alone looks nothing up
        search.setQuery("Parcel", false);
        // "x" is typed before the "Parcel" lookup runs and cancels it. One letter alone looks
        // nothing up, so after 1.5 s the full list is still shown.
        search.setQuery("x", false);
        TestHost.await(() -> false, 1500);
        assertTrue(rv.getAdapter().getItemCount() > 3);
    }

    @Test
    public void m13_attendIconOpensFinishThenListWithBadge() throws Exception {
        threeSenders();
        MainFeedScreen s = launch();
        menu(s).findItem(R.id.attend_to).getActionView().performClick();
        // With nothing attended yet, the icon opens the finish screen.
        assertEquals("com.sydano.ui.activity.AttendToFinish", shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        SmsRepository repo = SmsRepository.getInstance(s);
        int id = TestHost.count("select _id from SMS where Address='+15550002'");
        // Attending one message makes the badge count 1 on the next launch, and the same icon then
        // opens the attend list instead.
        repo.attendMessage(id, "+15550002", 1);
        MainFeedScreen again = launch();
        View icon = menu(again).findItem(R.id.attend_to).getActionView();
        TextView badge = icon.findViewById(R.id.count_attend);
        assertTrue(TestHost.await(() -> badge.getVisibility() == View.VISIBLE, 20000));
        assertEquals("1", badge.getText().toString());
        icon.performClick();
        assertEquals("com.sydano.ui.activity.AttendToMainScreen", shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void m15_arrivingSmsRefreshesTheInbox() throws Exception {
        threeSenders();
        MainFeedScreen s = launch();
        SmsRepository repo = SmsRepository.getInstance(s);
        // a new sender and a new message from a sender listed as "Earlier", as SMSReceiver stores them
        repo.saveNewMessage("+15550009", "brand new");
        List<MessageRecord> shown = new ArrayList<>(s.items);
        com.sydano.receivers.SMSReceiver.refreshAll();
        TestHost.awaitPosted();   // the list changes on the UI thread only
        // Right after the posted work has run, items is still the old list. The reload result
        // arrives later, and the await covers it.
        assertEquals(shown, s.items);
        assertTrue(TestHost.await(() -> pos(s, "+15550009") >= 0, 20000));
        repo.saveNewMessage("+15550003", "back again");
        List<MessageRecord> before = new ArrayList<>(s.items);
        // refreshConversation reloads one sender. The updated snippet appears only after the
        // background work, not at once.
        s.refreshConversation("+15550003");
        TestHost.awaitPosted();
        assertEquals(before, s.items);
        assertTrue(TestHost.await(() -> pos(s, "+15550003") >= 0 && "back again".equals(s.items.get(pos(s, "+15550003")).snippet), 20000));
        // The new sender lands in Today, so it sits above the three-day-old +15550002.
        assertTrue(pos(s, "+15550009") < pos(s, "+15550002"));
    }
}
