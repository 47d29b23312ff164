/*
 * Robolectric tests for the new-message screen. They cover reaching it from the main feed's FAB,
 * searching contacts by name or number, opening a conversation for a typed number or a tapped
 * contact, the denied-permission path, the dialpad toggle, and picking a contact to share into an
 * open conversation. setUp resets TestHost, grants SMS and contacts permissions, sets the app's
 * package as the default SMS package, and seeds three contacts. Tests reach the screen through
 * open(), which waits for rows, and change the query through type(), which waits out the search
 * delay.
 */
package com.sydano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.sydano.prefs.AppPreferences;
import com.sydano.ui.activity.ActivitySenderFeeds;
import com.sydano.ui.activity.MainFeedScreen;
import com.sydano.ui.activity.NewMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** N1-N3: the new-message screen (NewMessage). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1500dp")
public class NewMessageTest {

    /**
     * Flattened row texts of all three contacts: initial, name, number, label. The order is
     * alphabetical, while setUp inserts Bob, Carol, Alice, so equality with this list also checks
     * that the rows are sorted by name.
     */
    private static final List<String> ALL = Arrays.asList("A", "Alice", "9876543210", "Mobile", "B", "Bob", "9876500001",
            "Mobile", "C", "Carol", "9812345678", "Mobile");

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        Application app = (Application) TestHost.context();
        // Granted up front so contacts load without a prompt; the denial test revokes
        // READ_CONTACTS again after this runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sydano");
        TestHost.addContact("Bob", "9876500001");
        TestHost.addContact("Carol", "9812345678");
        TestHost.addContact("Alice", "9876543210");
    }

    @Test
    public void n1_contactsAreListedSearchedAndATypedNumberOpensItsConversation() throws Exception {
        // These preferences are written before the feed is built, since they must already hold
        // when setup() creates MainFeedScreen.
        AppPreferences.getInstance(TestHost.context()).setLoggedIn(true);
        AppPreferences.getInstance(TestHost.context()).setDeviceRegistered(true);
        AppPreferences.getInstance(TestHost.context()).setDrawerPeekPending(false);
        MainFeedScreen feed = Robolectric.buildActivity(MainFeedScreen.class,
                new Intent(TestHost.context(), MainFeedScreen.class)).setup().get();
        // The FAB must start NewMessage; open() asserts the started intent's component before
        // building it.
        feed.findViewById(R.id.fab).performClick();
        NewMessage screen = open(shadowOf(feed).getNextStartedActivity());
        assertEquals(ALL, TestHost.texts(list(screen)));

        // Mixed-case "bO" narrows the list to Bob alone, so name matching ignores case.
        type(screen, "bO");
        assertTrue(TestHost.await(() -> TestHost.texts(list(screen)).equals(Arrays.asList("Bob", "9876500001", "Mobile")), 5000));
        // A partial number selects Carol, so the query is also matched against phone numbers.
        type(screen, "98123");
        assertTrue(TestHost.await(() -> TestHost.texts(list(screen)).equals(Arrays.asList("Carol", "9812345678", "Mobile")), 5000));
        type(screen, "zz");
        // With no match the list empties, and "zz" is not taken as a number, so the number row
        // stays hidden.
        assertTrue(TestHost.await(() -> list(screen).getAdapter().getItemCount() == 0, 5000));
        assertEquals(View.GONE, screen.findViewById(R.id.number_row).getVisibility());

        // A leading space keeps the number row hidden, while a trailing space still shows it.
        type(screen, " 9000000001");
        assertEquals(View.GONE, screen.findViewById(R.id.number_row).getVisibility());
        type(screen, "9000000001 ");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.number_row).getVisibility());
        // The preview keeps the trailing space as typed, but the origin extra passed on below is
        // trimmed to "9000000001".
        assertEquals("9000000001 ", text(screen, R.id.address_preview));
        screen.findViewById(R.id.number_row).performClick();
        Intent conversation = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivitySenderFeeds.class.getName(), conversation.getComponent().getClassName());
        assertEquals("9000000001", conversation.getStringExtra("origin"));
        // CatId 26 is the same value n3 uses when it builds a conversation intent by hand.
        assertEquals(26, conversation.getIntExtra("CatId", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void n1_tappingAContactOpensItsConversation() throws Exception {
        NewMessage screen = open(new Intent(TestHost.context(), NewMessage.class));
        // Opened directly rather than through the feed; the tapped row's name and number become
        // the mfrom and origin extras.
        rowOf(list(screen), "Bob").performClick();
        Intent conversation = shadowOf(screen).getNextStartedActivity();
        assertEquals("Bob", conversation.getStringExtra("mfrom"));
        assertEquals("9876500001", conversation.getStringExtra("origin"));
        assertEquals("newmessage", conversation.getStringExtra("ref"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void n1_deniedContactsPermissionShowsTheEmptyListAndAToast() throws Exception {
        // Built with buildActivity instead of open(), because open() waits for rows that never
        // appear when permission is denied.
        shadowOf((Application) TestHost.context()).denyPermissions(Manifest.permission.READ_CONTACTS);
        NewMessage screen = Robolectric.buildActivity(NewMessage.class, new Intent(TestHost.context(), NewMessage.class)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(request.requestedPermissions));
        // The result is fed back by hand; request code 1 and the single READ_CONTACTS entry were
        // checked just above.
        screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Exact toast text, including its leading and trailing spaces.
        assertEquals(" Contacts permissions not granted ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, list(screen).getVisibility());
    }

    @Test
    public void n2_dialpadToggleAndClearingTheInput() throws Exception {
        NewMessage screen = open(new Intent(TestHost.context(), NewMessage.class));
        EditText input = screen.findViewById(R.id.address_input);
        View modeButton = screen.findViewById(R.id.input_mode_button);
        // With the field empty, the button only flips the input type between number and text.
        modeButton.performClick();
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType());
        modeButton.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType());

        // "98765" matches Alice (9876543210) and Bob (9876500001), giving two rows.
        type(screen, "98765");
        assertTrue(TestHost.await(() -> list(screen).getAdapter().getItemCount() == 2, 5000));
        // With text present, the same button clears the input and preview, hides the number row,
        // and restores the full list instead of toggling.
        screen.findViewById(R.id.input_mode_button).performClick();
        assertEquals("", input.getText().toString());
        assertEquals("", text(screen, R.id.address_preview));
        assertEquals(View.GONE, screen.findViewById(R.id.number_row).getVisibility());
        assertTrue(TestHost.await(() -> TestHost.texts(list(screen)).equals(ALL), 5000));
        // Once cleared, the button toggles again, from the mode the field is in.
        modeButton.performClick();
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType());
        // Typing and then emptying the field leaves the mode at NUMBER, so the next click switches
        // it to TEXT.
        input.setText("98");
        input.setText("");
        modeButton.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType());
    }

    @Test
    public void n3_sharedContactNumberGoesIntoTheConversation() throws Exception {
        // Mirrors the extras a conversation receives from NewMessage, here for Alice.
        Intent chat = new Intent(TestHost.context(), ActivitySenderFeeds.class)
                .putExtra("mfrom", "Alice").putExtra("origin", "9876543210").putExtra("catName", "Chats")
                .putExtra("ref", "newmessage").putExtra("CatId", 26).putExtra("notification", "").putExtra("senders", "");
        ActivitySenderFeeds conversation = Robolectric.buildActivity(ActivitySenderFeeds.class, chat).setup().get();
        EditText message = conversation.findViewById(R.id.message_input);
        message.setText("Her number:");
        // The settings button fills the private popupMenu field, read by reflection; item id 1 is
        // the share entry.
        conversation.findViewById(R.id.btn_settings).performClick();
        PopupMenu popup = (PopupMenu) field(conversation, "popupMenu");
        assertEquals("Share a contact", popup.getMenu().findItem(1).getTitle().toString());
        popup.getMenu().performIdentifierAction(1, 0);

        Intent share = shadowOf(conversation).getNextStartedActivity();
        // The share entry starts NewMessage with sendcontact "yes", and that picker shows the
        // share hint.
        assertEquals("yes", share.getStringExtra("sendcontact"));
        NewMessage picker = open(share);
        assertEquals(screenString(R.string.act1_share_contact_hint), ((EditText) picker.findViewById(R.id.address_input)).getHint().toString());
        rowOf(list(picker), "Carol").performClick();

        // Picking Carol appends her number after a space to the draft ("Her number:" + " " +
        // "9812345678"), finishes the picker and starts no conversation.
        assertEquals("Her number: 9812345678", message.getText().toString());
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    /**
     * Fails unless the intent targets NewMessage. After setup() it waits up to 5 s for an adapter
     * with at least one attached row, so it suits only cases where contacts load.
     */
    private static NewMessage open(Intent intent) throws Exception {
        assertEquals(NewMessage.class.getName(), intent.getComponent().getClassName());
        NewMessage screen = Robolectric.buildActivity(NewMessage.class, intent).setup().get();
        assertTrue(TestHost.await(() -> list(screen).getAdapter() != null && list(screen).getChildCount() > 0, 5000));
        return screen;
    }

    /** Replaces the typed text; the search runs 300 ms after the last keystroke on a timer thread. */
    private static void type(NewMessage screen, String text) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.address_input)).setText(text);
        // 400 ms leaves 100 ms over the search delay; callers still use await because the list
        // updates from another thread.
        Thread.sleep(400);
    }

    private static RecyclerView list(NewMessage screen) {
        return screen.findViewById(R.id.contact_list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String screenString(int id) {
        return TestHost.context().getString(id);
    }

    /**
     * getDeclaredField searches only the runtime class itself, not its superclasses, so the name
     * must be declared there exactly.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Only rows currently attached as children are scanned, so a row outside the laid-out area is
     * not found; the error lists every visible text.
     */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestHost.texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in " + TestHost.texts(list));
    }
}
