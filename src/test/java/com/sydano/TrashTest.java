/*
 * Checks the trash screen end to end against the local backend and the SMS provider registered by
 * TestHost. Every test starts from twenty imported senders, eighteen of them (SHOP03 to SHOP20)
 * moved to the trash, and then lists, opens, restores or deletes them for good. Assertions read
 * the screen's RecyclerView rows, the app's own SMS table through TestHost.count, and the platform
 * SMS provider through provider(). The app's table is queried by the short sender form (SHOP19),
 * while the provider keeps the address as sent (AD-SHOP19).
 */
package com.sydano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sydano.database.SmsRepository;
import com.sydano.network.ApiClient;
import com.sydano.network.ApiUrls;
import com.sydano.services.InitializationService;
import com.sydano.ui.activity.ActivitySenderFeeds;
import com.sydano.ui.activity.MainFeedScreen;
import com.sydano.ui.activity.Trash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrashTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // 20 senders, SHOP01 oldest; all but SHOP01 and SHOP02 are in the trash.
        for (int i = 1; i <= 20; i++) {
            // Each sender gets one unread inbox message (type 1), one second newer than the one
            // before, so newest first puts SHOP20 at the top of the trash and SHOP03 at its
            // bottom.
            TestHost.addSms(String.format("AD-SHOP%02d", i), "Sale " + i, 1_700_000_000_000L + i * 1000L, 1, false);
        }
        // The categories (and their colours) the backend serves, fetched as the splash does.
        new ApiClient(TestHost.context()).fetchCategories(ApiUrls.CATEGORY_URL);
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from CATEGORY") == 6, 10000));
        // The service is expected to copy the provider's messages into the app's SMS table; the
        // await below waits until all twenty senders have arrived there.
        Robolectric.buildService(InitializationService.class).create().startCommand(0, 1);
        assertTrue(TestHost.await(() -> TestHost.count("select count(distinct Address) from SMS") == 20, 10000));
        Thread.sleep(300);
        for (int i = 3; i <= 20; i++) {
            // Afterwards SHOP03 to SHOP20 carry Deleted=1, as the tests' queries on Deleted
            // assume, while SHOP01 and SHOP02 stay out of the trash.
            SmsRepository.getInstance(TestHost.context()).deleteAddress(String.format("SHOP%02d", i), 0);
        }
    }

    @Test
    public void t1_trashListsPagesAndOpensConversation() throws Exception {
        // Going through the main feed's trash button yields the intent the app itself uses to
        // start Trash, which this test then replays.
        MainFeedScreen feed = Robolectric.buildActivity(MainFeedScreen.class).setup().get();
        feed.findViewById(R.id.trash).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        // The first page loads on AsyncTask's serial executor: hold it until the screen is set up, whose lifecycle
        // steps run the main looper and would otherwise let both pages join before the first count is read.
        java.util.concurrent.CountDownLatch setUp = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                setUp.await();
            } catch (InterruptedException ignored) {
            }
        });
        Trash trash = Robolectric.buildActivity(Trash.class, intent).setup().get();
        // Releasing the latch only now lets the first page's task run after setup, so the loop
        // below can step through its posted results one at a time.
        setUp.countDown();
        RecyclerView list = trash.findViewById(R.id.trash_list);
        for (int i = 0; list.getAdapter() == null && i < 20; i++) {   // one posted task at a time: the first page starts the next
            TestHost.awaitPosted();
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        TestHost.awaitPosted();   // the next page joins the list on the UI thread
        // Fifteen is the first page; the other three of the eighteen trashed senders arrive as a
        // second page.
        assertEquals(15, list.getAdapter().getItemCount());
        assertTrue(TestHost.await(() -> list.getAdapter().getItemCount() == 18, 5000)); // 15 + 3
        // Newest first: SHOP20 has the latest date, and SHOP03 the earliest among the trashed
        // senders.
        assertEquals("SHOP20", text(list, 0));
        assertEquals("SHOP03", text(list, 17));

        // Row 1 is SHOP19; opening it must name the trash as the calling screen and mark only that
        // sender's messages read, while SHOP20's stay unread (max(Read)=0).
        row(list, 1).findViewById(R.id.fullclick).performClick();
        Intent open = shadowOf(trash).getNextStartedActivity();
        assertEquals(ActivitySenderFeeds.class.getName(), open.getComponent().getClassName());
        assertEquals("trash", open.getStringExtra("ref"));
        assertEquals("SHOP19", open.getStringExtra("origin"));
        assertEquals(1, TestHost.count("select min(Read) from SMS where Address='SHOP19'"));
        assertEquals(0, TestHost.count("select max(Read) from SMS where Address='SHOP20'"));
    }

    @Test
    public void t2_swipeRestoresWithUndo() throws Exception {
        Trash trash = open();
        RecyclerView list = trash.findViewById(R.id.trash_list);
        // The swipe callback is a private field of the adapter; calling onSwiped directly takes
        // the place of a drag gesture.
        ItemTouchHelper.SimpleCallback swipe = field(list.getAdapter(), "swipeCallback");

        // A left swipe on SHOP20 shows the row's undo bar in place instead of removing the row at
        // once.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        View undo = row(list, 0).findViewById(R.id.undo);
        assertEquals(View.VISIBLE, undo.getVisibility());
        assertEquals("Restored", ((TextView) row(list, 0).findViewById(R.id.undo_text)).getText().toString());
        row(list, 0).findViewById(R.id.undo_button).performClick();
        // Half a second of looper time is enough for the undo bar to hide again; SHOP20 stays
        // listed and still deleted, as the later assertions check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.undo).getVisibility());

        // Position 2 is SHOP18; after 3.5 s of looper time the restore is committed, so the list
        // shrinks to 17, SHOP18 is no longer deleted and SHOP17 moves up to position 2.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.RIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals(0, TestHost.count("select max(Deleted) from SMS where Address='SHOP18'"));
        assertEquals(1, TestHost.count("select min(Deleted) from SMS where Address='SHOP20'"));
        assertEquals("SHOP19", text(list, 1));
        assertEquals("SHOP17", text(list, 2));
    }

    @Test
    public void t3_selectDeleteForGoodThenSelectAll() throws Exception {
        Trash trash = open();
        RecyclerView list = trash.findViewById(R.id.trash_list);
        // The long click opens the action mode with SHOP20 selected; plain clicks then toggle, so
        // only SHOP20 and SHOP18 end up selected.
        row(list, 0).findViewById(R.id.fullclick).performLongClick();
        row(list, 2).findViewById(R.id.fullclick).performClick();
        row(list, 3).findViewById(R.id.fullclick).performClick();
        row(list, 3).findViewById(R.id.fullclick).performClick();   // tapped twice: not selected
        ActionMode mode = field(list.getAdapter(), "actionMode");
        // The action mode's title is the number of selected rows.
        assertEquals("2", mode.getTitle().toString());
        // Menu item 2 deletes for good: both senders leave the platform provider and the app's
        // table, while the unselected SHOP17 keeps its one message.
        confirm(trash, mode, 2);
        assertTrue(TestHost.await(() -> provider("AD-SHOP20") == 0 && provider("AD-SHOP18") == 0, 5000));
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals(0, TestHost.count("select count(*) from SMS where Address in ('SHOP20','SHOP18')"));
        assertEquals(1, provider("AD-SHOP17"));

        row(list, 0).findViewById(R.id.fullclick).performLongClick();
        ActionMode all = field(list.getAdapter(), "actionMode");
        trash.onActionItemClicked(all, all.getMenu().findItem(1));   // select all
        // Select all fills the selection asynchronously, hence the await; 16 is every row left
        // after the first delete, and String.valueOf keeps a null title from throwing.
        assertTrue(TestHost.await(() -> "16".equals(String.valueOf(all.getTitle())), 5000));
        String kept = text(list, 0);
        row(list, 0).findViewById(R.id.fullclick).performClick();   // deselected: it stays
        assertEquals("15", all.getTitle().toString());
        confirm(trash, all, 2);
        // Each sender has one message, so exactly one Deleted=1 row remains: the sender deselected
        // before deleting.
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from SMS where Deleted=1") == 1, 5000));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(kept, text(list, 0));

        row(list, 0).findViewById(R.id.fullclick).performLongClick();
        ActionMode last = field(list.getAdapter(), "actionMode");
        trash.onActionItemClicked(last, last.getMenu().findItem(1));
        assertTrue(TestHost.await(() -> "1".equals(String.valueOf(last.getTitle())), 5000));
        confirm(trash, last, 2);
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from SMS where Deleted=1") == 0, 5000));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, trash.findViewById(R.id.trash_empty).getVisibility());
        assertEquals(0, provider("AD-SHOP17") + provider("AD-SHOP03"));
        // SHOP01 and SHOP02 were never trashed, so each keeps its one message in the provider
        // after the trash is emptied.
        assertEquals(2, provider("AD-SHOP01") + provider("AD-SHOP02"));
    }

    @Test
    public void t3_emptyTrashButton() throws Exception {
        Trash trash = open();
        // Clearing asks for confirmation first; accepting deletes every trashed sender for good,
        // from the provider too.
        trash.findViewById(R.id.trash_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from SMS where Deleted=1") == 0, 5000));
        assertEquals(0, provider("AD-SHOP20") + provider("AD-SHOP03"));
        assertEquals(2, provider("AD-SHOP01") + provider("AD-SHOP02"));
        assertEquals(View.VISIBLE, trash.findViewById(R.id.trash_empty).getVisibility());
        // The trash opens empty again.
        Trash again = Robolectric.buildActivity(Trash.class, new Intent(TestHost.context(), Trash.class)).setup().get();
        // A fresh Trash built after the clear loads nothing and shows its empty view.
        assertTrue(TestHost.await(() -> again.findViewById(R.id.trash_empty).getVisibility() == View.VISIBLE, 5000));
    }

    /**
     * Picks an action-mode menu item, accepts the dialog it opens and idles the looper, so the
     * work the positive button posts has started before the caller waits.
     */
    private static void confirm(Trash trash, ActionMode mode, int item) {
        trash.onActionItemClicked(mode, mode.getMenu().findItem(item));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns only once both pages, eighteen rows, are in the adapter; a timeout fails the test.
     */
    private static Trash open() throws Exception {
        Trash trash = Robolectric.buildActivity(Trash.class, new Intent(TestHost.context(), Trash.class)).setup().get();
        RecyclerView list = trash.findViewById(R.id.trash_list);
        assertTrue(TestHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 18, 5000));
        return trash;
    }

    /**
     * RecyclerView binds holders only for laid-out rows, so the list is measured and laid out in a
     * 1080 by 20000 pixel box to give lower rows, such as position 17, holders too; otherwise
     * findViewHolderForAdapterPosition would give null here.
     */
    private static View row(RecyclerView list, int pos) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * txt_msgTO holds the sender shown on the row, for example SHOP20 at position 0.
     */
    private static String text(RecyclerView list, int pos) {
        return ((TextView) row(list, pos).findViewById(R.id.txt_msgTO)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, so the
        // field must be declared on the adapter class itself.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }


    /**
     * Counts the messages in the platform SMS provider whose address matches exactly, so callers
     * must pass the AD- prefixed form.
     */
    private static int provider(String address) {
        try (Cursor c = TestHost.context().getContentResolver().query(android.net.Uri.parse("content://sms"), null, "address = ?", new String[]{address}, null)) {
            return c.getCount();
        }
    }
}
