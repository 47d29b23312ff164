/*
 * Drives the category screens end to end under Robolectric: creating a category from the drawer,
 * refusing a duplicate name, renaming a custom category, and filling a category with senders
 * picked from a paged, searchable list. Each test builds the real activities, follows the Intent
 * one screen records to build the next, clicks views and dialog buttons, and then checks toasts,
 * the drawer, the action bar and the CATEGORY and SMS tables through TestHost.db(). The private
 * helpers share one rule: a RecyclerView has to be measured and laid out before its view holders
 * can be found, so row lookups and taps call layout first.
 */
package com.sydano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sydano.network.ApiClient;
import com.sydano.network.ApiUrls;
import com.sydano.ui.activity.AddNewCategory;
import com.sydano.ui.activity.MainFeedScreen;
import com.sydano.ui.activity.SenderSelectionActivity;
import com.sydano.database.SmsRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Each test starts from the state TestHost.setUp() sets up before it, so categories and SMS rows
 * inserted by one test are not assumed by another.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    @Test
    public void k1_createCategoryWithNameIconAndColour() throws Exception {
        // setup() takes the feed through create, start and resume, so the drawer adapter is
        // attached before it is read.
        MainFeedScreen feed = Robolectric.buildActivity(MainFeedScreen.class).setup().get();
        // The palette the backend serves, fetched as the splash does.
        new ApiClient(feed).fetchColorIcons(ApiUrls.APP_COLOR_ICONS_URL);
        // count() returns 0 while a directory does not exist yet, so the poll keeps waiting
        // instead of failing while the download is still writing files.
        File colors = new File(feed.getFilesDir(), "colors");
        File icons = new File(feed.getFilesDir(), "icons");
        assertTrue(TestHost.await(() -> count(colors) == 10 && count(icons) == 6, 10000));

        RecyclerView drawer = feed.findViewById(R.id.drawerList);
        // Read before anything is added, so the new category can be checked at index rowsBefore -
        // 1 once the "Create new" row has moved down by one.
        int rowsBefore = drawer.getAdapter().getItemCount();
        // Without a layout pass the RecyclerView has no bound holders and
        // findViewHolderForAdapterPosition returns null.
        layout(drawer);
        drawer.findViewHolderForAdapterPosition(rowsBefore - 1).itemView.performClick();   // "Create new"
        // Robolectric records the started activity instead of launching it, so the test builds
        // AddNewCategory itself from that Intent.
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(AddNewCategory.class.getName(), started.getComponent().getClassName());

        AddNewCategory add = Robolectric.buildActivity(AddNewCategory.class, started).setup().get();
        // The name dialog is already showing once setup() returns, so it is the latest dialog.
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = find(nameDialog.getWindow().getDecorView(), EditText.class);
        // An empty name sets an error on the field and leaves the dialog open, as the next two
        // asserts check.
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // no name yet
        assertEquals("Name is required!", String.valueOf(name.getError()));
        assertTrue(nameDialog.isShowing());
        name.setText("Family");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(!nameDialog.isShowing());
        assertEquals("Family", ((TextView) add.findViewById(R.id.toolbar_title)).getText().toString());

        // The icon row stays disabled until the pickers have loaded, so clicking it earlier would
        // open nothing.
        assertTrue(TestHost.await(() -> add.findViewById(R.id.icon_row).isEnabled(), 5000));   // pickers loaded
        add.findViewById(R.id.icon_row).performClick();
        GridView iconGrid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        assertEquals(6, iconGrid.getAdapter().getCount());
        // The icon order in the grid is not assumed; the loop finds the cell whose icon is named
        // travel.png, leaving travel at -1 if none matches.
        int travel = -1;
        for (int i = 0; i < 6; i++) {
            if ("travel.png".equals(((com.sydano.model.ContactInfo) ((com.sydano.adapter.ColorChooserAdapter) iconGrid.getAdapter()).icons.get(i)).name)) {
                travel = i;
            }
        }
        shadowOf(iconGrid).performItemClick(travel);
        add.findViewById(R.id.color_row).performClick();
        GridView colorGrid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        assertEquals(10, colorGrid.getAdapter().getCount());
        // The colour value at grid position 3 is kept so that it can be compared later with the
        // colour column stored for the new row.
        String colour = (String) colorGrid.getAdapter().getItem(3);
        shadowOf(colorGrid).performItemClick(3);

        add.findViewById(R.id.save_category).performClick();
        assertEquals("Category Added Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // The drawer grows by one and the new row takes the slot just above "Create new". The
        // saved category also becomes the open category in the action bar.
        assertEquals(rowsBefore + 1, drawer.getAdapter().getItemCount());
        assertEquals("Family", rowTitle(drawer, rowsBefore - 1));
        assertEquals("Family", feed.getSupportActionBar().getTitle());
        // The row is expected with _id 101, the chosen icon file name and the exact colour string
        // read from the grid adapter.
        android.database.Cursor c = TestHost.db().rawQuery("select _id, uboxicons, uboxcolorcodes from CATEGORY where name='Family'", null);
        assertTrue(c.moveToFirst());
        assertEquals(101, c.getInt(0));
        assertEquals("travel.png", c.getString(1));
        assertEquals(colour, c.getString(2));
        c.close();
    }

    /**
     * Depth-first, pre-order search. The root is returned if it matches, then children are
     * searched in index order, and the first match wins. Returns null when no view in the tree is
     * of the type, so callers get a NullPointerException on the next call rather than a failed
     * assert.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A name that already exists is refused on save and nothing is written. A second screen whose
     * name dialog is cancelled before any name is given finishes at once.
     */
    @Test
    public void k1_duplicateNameRefusedAndCancelWithoutNameCloses() throws Exception {
        // Id 150 is used by several tests for the custom category "Work", with a fixed icon and
        // colour.
        SmsRepository.getInstance(TestHost.context()).insertCategory(150, "Work", "bank.png", "3F51B5");
        AddNewCategory add = Robolectric.buildActivity(AddNewCategory.class, new Intent(TestHost.context(), AddNewCategory.class)).setup().get();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(nameDialog.getWindow().getDecorView(), EditText.class).setText("Work");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        add.findViewById(R.id.save_category).performClick();
        // The toast text is matched exactly as the screen shows it, spelling included.
        assertEquals("Category Allready Exist", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Still one row named Work, so the refused save inserted nothing.
        assertEquals("1", join("select count(*) from CATEGORY where name='Work'"));

        AddNewCategory other = Robolectric.buildActivity(AddNewCategory.class, new Intent(TestHost.context(), AddNewCategory.class)).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(other.isFinishing());
    }

    /**
     * Opens the custom category Work from the drawer, starts its edit screen through the toolbar
     * menu, and renames it. The drawer, the action bar and the stored row must all follow, and the
     * neighbouring category Gym must not move.
     */
    @Test
    public void k2_editCustomCategory() throws Exception {
        com.sydano.database.SmsRepository.getInstance(TestHost.context()).insertCategory(150, "Work", "bank.png", "3F51B5");
        com.sydano.database.SmsRepository.getInstance(TestHost.context()).insertCategory(151, "Gym", "bills.png", "009688");
        MainFeedScreen feed = Robolectric.buildActivity(MainFeedScreen.class).setup().get();
        RecyclerView drawer = feed.findViewById(R.id.drawerList);
        // Four rows are expected once the two inserted categories are listed; Work is at index 1
        // and Gym at index 2.
        assertTrue(TestHost.await(() -> drawer.getAdapter().getItemCount() == 4, 5000));
        assertEquals("Work", rowTitle(drawer, 1));
        drawer.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.full123).performClick();
        assertEquals("Work", feed.getSupportActionBar().getTitle());

        // Running the posted work lets the toolbar menu catch up with the category just opened, so
        // cat_edit is visible.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) feed.findViewById(R.id.tool_bar)).getMenu();
        assertTrue(menu.findItem(R.id.cat_edit).isVisible());
        menu.performIdentifierAction(R.id.cat_edit, 0);
        Intent started = shadowOf(feed).getNextStartedActivity();
        // The edit screen is told which category to load through the int extra "catId". It is 150
        // here, the id inserted for Work.
        assertEquals(150, started.getIntExtra("catId", 0));
        AddNewCategory edit = Robolectric.buildActivity(AddNewCategory.class, started).setup().get();
        assertEquals("Work", ((TextView) edit.findViewById(R.id.name_text)).getText().toString());

        edit.findViewById(R.id.name_row).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();   // the dialog's show message wires its buttons
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(nameDialog.getWindow().getDecorView(), EditText.class).setText("Office");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.save_category).performClick();

        assertEquals("Category updated Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("Office", feed.getSupportActionBar().getTitle());
        assertEquals("Office", rowTitle(drawer, 1));
        assertEquals("Gym", rowTitle(drawer, 2));
        android.database.Cursor c = TestHost.db().rawQuery("select name, uboxicons, uboxcolorcodes from CATEGORY where _id=150", null);
        assertTrue(c.moveToFirst());
        // Only the name changes. Joining the three columns with '|' checks in one assert that the
        // icon and colour stay as inserted.
        assertEquals("Office|bank.png|3F51B5", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
        c.close();
    }

    /**
     * Adds 24 senders (21 shops, two banks, one bookshop) so that the picker needs more than one
     * 20-row page. It then searches, selects and deselects senders, saves, and checks which
     * addresses were moved into category 150.
     */
    @Test
    public void k3_addSendersPagedSearchedAndSelected() throws Exception {
        for (int i = 1; i <= 21; i++) {
            // %02d gives AD-SHOP01 to AD-SHOP21, with dates one second apart.
            TestHost.addSms(String.format("AD-SHOP%02d", i), "Sale " + i, 1_700_000_000_000L + i * 1000L, 1, true);
        }
        TestHost.addSms("AX-BANK01", "Debited", 1_700_000_100_000L, 1, true);
        TestHost.addSms("AX-BANK02", "Credited", 1_700_000_200_000L, 1, true);
        TestHost.addSms("BZ-BOOKS", "Order shipped", 1_699_999_000_000L, 1, true);
        // 24 distinct senders: the 21 shops plus the three further addresses.
        importSms(24);
        SmsRepository.getInstance(TestHost.context()).insertCategory(150, "Work", "bank.png", "3F51B5");
        MainFeedScreen feed = Robolectric.buildActivity(MainFeedScreen.class).setup().get();
        SenderSelectionActivity pick = addSendersTo(feed);
        RecyclerView list = pick.findViewById(R.id.sender_list);
        assertTrue(TestHost.await(() -> list.getAdapter().getItemCount() == 20, 5000));   // first page
        // Faking a drag that ends makes the list's scroll listener ask for the next page.
        scrollIdle(list);
        TestHost.awaitPosted();   // the next page joins the list on the UI thread
        // Right after the posted work the count is still 20, so the second page arrives later on
        // the UI thread; the next wait sees it reach 24.
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(TestHost.await(() -> list.getAdapter().getItemCount() == 24, 5000));   // next page

        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) pick.findViewById(R.id.tool_bar)).getMenu();
        // Menu item 0 is the search view and item 1 is the done action. Done stays hidden while
        // nothing is selected.
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) menu.getItem(0).getActionView();
        android.view.MenuItem done = menu.getItem(1);
        assertFalse(done.isVisible());
        search.setQuery("bank", false);
        assertTrue(TestHost.await(() -> list.getAdapter().getItemCount() == 2, 5000));
        // The two rows matching "bank" are selected, which makes done visible.
        tap(list, 0);
        tap(list, 1);
        assertTrue(done.isVisible());
        search.setQuery("ba", false);
        assertTrue(TestHost.await(() -> list.getAdapter().getItemCount() == 2, 5000));
        // "b" matches BANK01, BANK02 and BOOKS, so three rows come back.
        search.setQuery("b", false);   // a wider query finds more again
        assertTrue(TestHost.await(() -> list.getAdapter().getItemCount() == 3, 5000));
        search.setQuery("", false);
        assertTrue(TestHost.await(() -> list.getAdapter().getItemCount() >= 20, 5000));
        // The shop rows are found by their shown text, which drops the "AD-" prefix. Addresses are
        // stored in that form too, as the final query shows.
        tap(list, rowOf(list, "SHOP07"));
        tap(list, rowOf(list, "SHOP05"));
        tap(list, rowOf(list, "SHOP05"));   // a second tap drops it again

        pick.findViewById(R.id.save_senders).performClick();
        assertTrue(TestHost.await(pick::isFinishing, 5000));
        // The bank selections made under the earlier searches survive query changes. SHOP05,
        // tapped twice, ends up unselected, so exactly three addresses join category 150.
        assertEquals("BANK01,BANK02,SHOP07", join("select distinct Address from SMS where Category=150 order by Address"));
        assertEquals("Work", feed.getSupportActionBar().getTitle());
    }

    /**
     * A number with a leading + and country code is found by a digit substring in the middle of
     * it, and it is stored and listed in the feed with its full form kept.
     */
    @Test
    public void k3_numberWithCountryCodeFoundBySearchIsAdded() throws Exception {
        TestHost.addSms("+919822233344", "See you at 5", 1_700_000_000_000L, 1, true);
        TestHost.addSms("AX-BANK01", "Debited", 1_700_000_100_000L, 1, true);
        importSms(2);
        SmsRepository.getInstance(TestHost.context()).insertCategory(150, "Work", "bank.png", "3F51B5");
        MainFeedScreen feed = Robolectric.buildActivity(MainFeedScreen.class).setup().get();
        SenderSelectionActivity pick = addSendersTo(feed);
        RecyclerView list = pick.findViewById(R.id.sender_list);
        assertTrue(TestHost.await(() -> list.getAdapter().getItemCount() == 2, 5000));
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) pick.findViewById(R.id.tool_bar)).getMenu();
        ((androidx.appcompat.widget.SearchView) menu.getItem(0).getActionView()).setQuery("98222", false);
        assertTrue(TestHost.await(() -> list.getAdapter().getItemCount() == 1, 5000));
        tap(list, 0);
        pick.findViewById(R.id.save_senders).performClick();
        assertTrue(TestHost.await(pick::isFinishing, 5000));
        assertEquals("+919822233344", join("select distinct Address from SMS where Category=150"));
        assertTrue(TestHost.await(() -> feed.items.stream().anyMatch(r -> "+919822233344".equals(r.address)), 5000));
    }

    /** The open category's menu -> add senders, from the first custom category in the drawer. */
    private static SenderSelectionActivity addSendersTo(MainFeedScreen feed) throws Exception {
        RecyclerView drawer = feed.findViewById(R.id.drawerList);
        assertTrue(TestHost.await(() -> drawer.getAdapter().getItemCount() == 3, 5000));
        layout(drawer);
        drawer.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.full123).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((androidx.appcompat.widget.Toolbar) feed.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.addSenders, 0);
        Intent started = shadowOf(feed).getNextStartedActivity();
        return Robolectric.buildActivity(SenderSelectionActivity.class, started).setup().get();
    }

    /**
     * Runs InitializationService once and waits up to 10 s until the SMS table holds exactly the
     * given number of distinct addresses. The 300 ms sleep that follows adds a fixed pause before
     * the test reads the data.
     */
    private static void importSms(int senders) throws Exception {
        Robolectric.buildService(com.sydano.services.InitializationService.class).create().startCommand(0, 1);
        assertTrue(TestHost.await(() -> join("select distinct Address from SMS").split(",").length == senders, 10000));
        Thread.sleep(300);
    }

    /**
     * Returns the first column of every row joined by commas, or an empty string when the query
     * returns no rows. The cursor is closed by try-with-resources.
     */
    private static String join(String sql) {
        StringBuilder out = new StringBuilder();
        try (android.database.Cursor c = TestHost.db().rawQuery(sql, null)) {
            while (c.moveToNext()) out.append(out.length() > 0 ? "," : "").append(c.getString(0));
        }
        return out.toString();
    }

    /**
     * setScrollState is private in RecyclerView, so it is called through reflection. Going from
     * DRAGGING to IDLE fires onScrollStateChanged on the list's scroll listeners as a real drag
     * that came to rest would.
     */
    private static void scrollIdle(RecyclerView rv) throws Exception {
        java.lang.reflect.Method m = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        m.setAccessible(true);
        m.invoke(rv, RecyclerView.SCROLL_STATE_DRAGGING);
        m.invoke(rv, RecyclerView.SCROLL_STATE_IDLE);
    }

    /** A finger tap on a row: the list's touch listener and the row's own click both see it. */
    private static void tap(RecyclerView list, int pos) {
        // The first layout gives scrollToPosition something to scroll, and the second binds and
        // places the target row so its holder can be found.
        layout(list);
        list.scrollToPosition(pos);
        layout(list);
        View row = list.findViewHolderForAdapterPosition(pos).itemView;
        // The touch lands 20 px in from the row's left edge and halfway down it.
        float x = row.getLeft() + 20, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event comes 50 ms after DOWN, which reads as a tap. Idling the looper then runs
        // the click the list posts.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Reads the row's txt_msgTO text after scrolling it into the laid-out part of the list.
     */
    private static String rowText(RecyclerView list, int pos) {
        layout(list);
        list.scrollToPosition(pos);
        layout(list);
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.txt_msgTO)).getText().toString();
    }

    /**
     * Linear scan from the top that lays out and scrolls once per row. Returns the first exact
     * match, or -1 when no row shows that text.
     */
    private static int rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text.equals(rowText(list, i))) return i;
        }
        return -1;
    }


    /**
     * Takes the first TextView found depth-first in the row, which the tests treat as the category
     * title.
     */
    private static String rowTitle(RecyclerView list, int pos) {
        layout(list);
        TextView t = find(list.findViewHolderForAdapterPosition(pos).itemView, TextView.class);
        return t.getText().toString();
    }

    /**
     * A measure spec of 0 is UNSPECIFIED with size 0. The fixed 1080 × 5000 px layout is tall
     * enough to hold every row these tests reach.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
    }

    /**
     * File.list() returns null when the directory does not exist, which counts as empty.
     */
    private static int count(File dir) {
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }
}
