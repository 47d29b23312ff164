/*
 * Robolectric tests for the main feed's navigation drawer. They cover category rows with their
 * "found" and "new" badges, drag reordering saved to the CATEGORY table, and the fixed Create new,
 * trash, settings and share rows. setUp seeds two contacts and three SMS. launch() then repeats
 * the splash's first-run work before it starts the launcher, and the activity the launcher starts
 * becomes the MainFeedScreen under test. Robolectric draws no frames, so openDrawer and frames
 * draw the decor view in 16 ms steps until the slide settles. drawerList and row look views up
 * through the SlidingDrawerFragment singleton after each open, so they always see the current
 * drawer.
 */
package com.sydano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sydano.database.SmsRepository;
import com.sydano.network.ApiClient;
import com.sydano.network.ApiUrls;
import com.sydano.prefs.AppPreferences;
import com.sydano.services.InitializationService;
import com.sydano.ui.activity.MainFeedScreen;
import com.sydano.ui.activity.MmLaunchActivity;
import com.sydano.ui.fragments.SlidingDrawerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** D1-D3: the navigation drawer of the main feed (SlidingDrawerFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1500dp")
public class DrawerTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        Application app = (Application) TestHost.context();
        // The SMS and contacts permissions are granted before any test launches, so the import and
        // the contact matching in launch() run under Robolectric without prompting.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS);
        // Robolectric's ShadowSms reports the app's own package as the default SMS app for the
        // whole test.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sydano");
        // The timestamps are relative to now and a few seconds apart, so the three messages are
        // recent and in a fixed order.
        long now = System.currentTimeMillis();
        TestHost.addContact("Alice", "9876543210");
        TestHost.addContact("Bob", "9876500001");
        TestHost.addSms("9876543210", "See you at six", now - 60000, 1, false);
        TestHost.addSms("9876500001", "Call me", now - 50000, 1, false);
        // No contact has this number, so the import files it under Others (27), which the drawer
        // does not list. d1 later moves it to Personal, and the badge rises from "2 found" to "3
        // found".
        TestHost.addSms("9123456789", "Who is this?", now - 40000, 1, false);
    }

    @Test
    public void d1_drawerListsCategoriesWithFoundAndNewBadgesRefreshedOnOpen() throws Exception {
        MainFeedScreen screen = launch();
        // The list is read before the drawer is opened. The expected "2 found" is the Personal
        // badge for the two contacts' senders.
        RecyclerView list = drawerList();
        // Contacts' senders are imported into Personal (26), the unknown one into Others (27, never listed).
        assertEquals(Arrays.asList("Inbox", "Bank", "Bills", "Travel", "Promotions", "Personal", "2 found", "Create new"),
                TestHost.texts(list));

        // The move only changes the database. The badge is recomputed when the drawer is opened
        // again, which is why openDrawer comes before the await.
        SmsRepository.getInstance(screen).moveAddressToCategory("9123456789", 26);
        openDrawer(screen);
        assertTrue(TestHost.await(() -> TestHost.texts(drawerList()).contains("3 found"), 5000));

        // Tapping a category row closes the drawer, so frames is told to wait for the closed state
        // before the toolbar title is checked.
        row(drawerList(), "Personal").performClick();
        frames(screen, false);
        assertEquals("Personal", toolbar(screen).getTitle().toString());
        assertEquals(26, screen.categoryId);
        // Once Personal has been visited, its "found" badge disappears. The await allows up to 2 s
        // for the drawer list to rebind.
        assertTrue(TestHost.await(() -> !TestHost.texts(drawerList()).contains("3 found"), 2000));
        // Visited now, so the badge counts only unread messages newer than the visit.
        receive("9876500001", "Are you coming?");
        // Up to 20 s is allowed for the broadcast message to be stored. Bob is a contact, so the
        // message is expected under category 26.
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from SMS where Body='Are you coming?' and Category=26") == 1, 20000));
        openDrawer(screen);
        assertTrue(TestHost.await(() -> TestHost.texts(drawerList()).contains("1 new"), 5000));
    }

    @Test
    public void d2_draggingACategoryReordersAndSavesTheDrawer() throws Exception {
        MainFeedScreen screen = launch();
        openDrawer(screen);
        RecyclerView list = drawerList();
        // The callback is the one the drawer's ItemTouchHelper uses, so the calls below follow the
        // same path as a real drag.
        ItemTouchHelper.Callback callback = touchCallback(list);
        RecyclerView.ViewHolder inbox = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder bank = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder bills = list.findViewHolderForAdapterPosition(2);
        RecyclerView.ViewHolder createNew = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        // Movement flags of 0 mean the Inbox row at position 0 cannot be dragged, while the
        // categories below it can.
        assertEquals(0, callback.getMovementFlags(list, inbox));
        assertTrue(callback.getMovementFlags(list, bank) != 0);
        // A category cannot be dropped onto the fixed "Create new" row.
        assertFalse(callback.onMove(list, bank, createNew));

        // onMove, onMoved and clearView are called in the order ItemTouchHelper uses during a drag
        // and drop. savedOrder is read only after clearView, the point where the drop ends.
        assertTrue(callback.onMove(list, bank, bills));
        callback.onMoved(list, bank, 1, bills, 2, 0, 0);
        callback.clearView(list, bank);
        // Bank and Bills come back swapped. Inbox is absent and Others (27) is filtered out by
        // savedOrder, so only the five listed categories appear, in colorder.
        assertEquals(Arrays.asList("Bills", "Bank", "Travel", "Promotions", "Personal"), savedOrder());

        openDrawer(screen);
        // The condition never holds, so the call just lets 500 ms pass while the reopened drawer
        // rebinds from the saved order.
        TestHost.await(() -> false, 500);
        assertEquals(Arrays.asList("Inbox", "Bills", "Bank", "Travel"), TestHost.texts(drawerList()).subList(0, 4));
    }

    @Test
    public void d3_createNewTrashSettingsAndShareRows() throws Exception {
        MainFeedScreen screen = launch();
        // Deleting one sender places exactly one entry in trash, so the trash counter shows "1".
        SmsRepository.getInstance(screen).deleteAddress("9876500001", 0);
        openDrawer(screen);
        View drawer = SlidingDrawerFragment.getInstance().getView();
        TextView trashCount = drawer.findViewById(R.id.trash_count);
        assertEquals(View.VISIBLE, trashCount.getVisibility());
        assertEquals("1", trashCount.getText().toString());

        // Each next() call pops only the most recently started intent, so each assertion checks
        // the click just made.
        row(drawerList(), "Create new").performClick();
        assertEquals("com.sydano.ui.activity.AddNewCategory", next(screen).getComponent().getClassName());
        drawer.findViewById(R.id.trash).performClick();
        assertEquals("com.sydano.ui.activity.Trash", next(screen).getComponent().getClassName());
        drawer.findViewById(R.id.settingsRelative).performClick();
        assertEquals("com.sydano.ui.activity.SettingsActivity", next(screen).getComponent().getClassName());
        drawer.findViewById(R.id.share1).performClick();
        // The share row starts a chooser that wraps the actual send intent. The app link is
        // checked in that inner intent's text.
        Intent chooser = next(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://share.example/app"));
    }

    @Test
    public void d3_headerTakesTheAccentColourInACategorySavedWithoutColour() throws Exception {
        MainFeedScreen screen = launch();
        // The category is stored with an empty colour string. The header is expected to fall back
        // to the theme's colorAccent instead of failing to parse it.
        SmsRepository.getInstance(screen).insertCategory(150, "Work", "bank.png", "");
        Cursor c = TestHost.db().rawQuery("select uboxcolorcodes from CATEGORY where _id=150", null);
        assertTrue(c.moveToFirst());
        // The stored colour value is passed on unchanged, the same way a drawer row passes it.
        screen.openCategory(150, "Work", "bank.png", c.getString(0));   // as its drawer row passes it
        c.close();
        // Running the main looper lets the category switch finish before the drawer is opened and
        // its header background is read.
        shadowOf(Looper.getMainLooper()).idle();
        openDrawer(screen);
        View header = SlidingDrawerFragment.getInstance().getView().findViewById(R.id.nav_img_container);
        assertEquals(screen.getResources().getColor(R.color.colorAccent), ((android.graphics.drawable.ColorDrawable) header.getBackground()).getColor());
    }

    @Test
    public void d3_shareBadgeOpensTheSharePromptOnceThenTheChooser() throws Exception {
        // The state the feed's share prompt leaves when dismissed: the drawer's share row carries a badge.
        AppPreferences.getInstance(TestHost.context()).setShareCounter(21);
        MainFeedScreen screen = launch();
        openDrawer(screen);
        View drawer = SlidingDrawerFragment.getInstance().getView();
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.shareCount).getVisibility());

        drawer.findViewById(R.id.share1).performClick();
        // The first tap on a badged share row starts no activity. It shows the share prompt
        // instead.
        assertNull(next(screen));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.share_app).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(screen).getAction());
        assertFalse(prompt.isShowing());
        assertEquals(View.GONE, drawer.findViewById(R.id.shareCount).getVisibility());
        // Sharing from the prompt raises the counter from 21 to 22 and hides the badge. The second
        // tap then goes straight to the chooser.
        assertEquals(22, AppPreferences.getInstance(screen).getShareCounter());

        drawer.findViewById(R.id.share1).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(screen).getAction());
    }

    /** First run as the splash leaves it (categories from the backend, SMS imported, signed up), then the launcher. */
    private static MainFeedScreen launch() throws Exception {
        new ApiClient(TestHost.context()).fetchCategories(ApiUrls.CATEGORY_URL);
        // At least six categories must arrive from the backend before the import runs, because the
        // import files senders into them.
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from CATEGORY") >= 6, 10000));
        Robolectric.buildService(InitializationService.class).create().startCommand(0, 1);
        // The three seeded messages must be in the SMS table before the feed is built.
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from SMS") >= 3, 10000));
        AppPreferences prefs = AppPreferences.getInstance(TestHost.context());
        prefs.setLoggedIn(true);
        prefs.setDeviceRegistered(true);
        // The drawer's automatic peek is switched off so it cannot open by itself and upset the
        // open and closed checks in openDrawer and frames.
        prefs.setDrawerPeekPending(false);
        Activity launcher = Robolectric.buildActivity(MmLaunchActivity.class).setup().get();
        // The launcher decides which screen follows. Its started intent, with whatever extras it
        // carries, is used to build MainFeedScreen.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainFeedScreen screen = Robolectric.buildActivity(MainFeedScreen.class, next).setup().get();
        // This is only a pause. It lets work posted during the activity's setup run before the
        // test starts.
        TestHost.await(() -> false, 300);
        return screen;
    }

    /** Taps the toolbar's drawer icon; Robolectric draws no frames, so the test draws them to let the slide finish. */
    private static void openDrawer(MainFeedScreen screen) {
        Toolbar toolbar = toolbar(screen);
        // Every ImageButton child of the toolbar is clicked. The navigation (drawer) icon is the
        // toolbar's ImageButton child here.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        frames(screen, true);
    }

    /** Draws frames until the drawer has slid open or shut. */
    private static void frames(Activity screen, boolean open) {
        View decor = screen.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The value 3 is Gravity.LEFT. The first loop waits until the drawer's visibility matches
        // the target. When opening, it is visible as soon as it starts to slide.
        for (int i = 0; i < 60 && SlidingDrawerFragment.drawerLayout.isDrawerVisible(3) != open; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        // The second loop waits for the settled state. isDrawerOpen turns true only when the slide
        // is complete. Each loop gives at most 60 × 16 ms, about 960 ms of looper time.
        for (int i = 0; i < 60 && SlidingDrawerFragment.drawerLayout.isDrawerOpen(3) != open; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        // If neither loop reached the target state, the test fails here rather than asserting on a
        // half-open drawer.
        assertEquals(open, SlidingDrawerFragment.drawerLayout.isDrawerOpen(3));
    }

    /** The SMS_RECEIVED broadcast the platform sends (one GSM SMS-DELIVER PDU, national number, UCS-2 text). */
    private static void receive(String from, String text) {
        TestHost.context().sendBroadcast(TestHost.smsReceived(from, text));
        // Idling 10 ms runs the receiver on the main looper. Storing the message can take longer,
        // which is why callers poll the database afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static RecyclerView drawerList() {
        return SlidingDrawerFragment.getInstance().getView().findViewById(R.id.drawerList);
    }

    private static ItemTouchHelper.Callback touchCallback(RecyclerView list) throws Exception {
        // ItemTouchHelper attaches itself to the list as an item decoration, so that is where it
        // is looked for. Its callback sits in the private field mCallback, which is read by
        // reflection.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                return (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper on the drawer list");
    }

    private static List<String> savedOrder() {
        List<String> out = new ArrayList<>();
        // Others (27) is excluded so the result matches the categories the drawer shows, in their
        // stored colorder.
        try (Cursor c = SmsRepository.getInstance(TestHost.context()).getDatabase(TestHost.context())
                .rawQuery("select name from CATEGORY where _id != 27 order by colorder", null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }


    private static Toolbar toolbar(Activity a) {
        return a.findViewById(R.id.tool_bar);
    }

    /** The clickable container of the drawer row showing this text. */
    private static View row(RecyclerView list, String text) {
        // Only the list's current child views are searched, so the row must already be laid out on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (TestHost.texts(child).contains(text)) {
                View full = child.findViewById(R.id.full123);
                // A row's clickable container is full123 in one row layout and fullbook in
                // another. Whichever one the matched child has is returned.
                return full != null ? full : child.findViewById(R.id.fullbook);
            }
        }
        throw new AssertionError("no drawer row " + text + " in " + TestHost.texts(list));
    }
}
