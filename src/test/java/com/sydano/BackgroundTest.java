/*
 * Robolectric tests of how incoming SMS are handled in the background and of the app's backend
 * calls: storing, logging, categorising and notifying received messages, the Block and Delete
 * notification actions, quick replies and MMS push relay, vote and usage-stat uploads, keyword
 * download and matching, and category, icon and palette sync. setUp grants the SMS, contact and
 * notification permissions, makes the app the default SMS package and signs in as user 7. It also
 * records how many requests the backend already holds, so that sent() sees only requests made
 * during the test. Most work happens on other threads, so results are polled with TestHost.await.
 */
package com.sydano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.sydano.helper.BitmapCache;
import com.sydano.helper.ImageStore;
import com.sydano.helper.NotificationHelper;
import com.sydano.network.ApiClient;
import com.sydano.network.ApiUrls;
import com.sydano.prefs.AppPreferences;
import com.sydano.receivers.MMSReceiver;
import com.sydano.services.QuickResponseService;
import com.sydano.standin.BackendServer;
import com.sydano.ui.activity.SettingsActivity;
import com.sydano.ui.activity.SplashActivity;
import com.sydano.utility.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Incoming SMS and the backend sync (jobs B1-B7). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private BackendServer backend;
    private Context ctx;
    /**
     * This is the index into the backend's request log where this test's requests begin, set in
     * setUp.
     */
    private int start;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.setUp();
        ctx = TestHost.context();
        start = backend.requests("").size();
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sydano");
        AppPreferences.getInstance(ctx).setLoggedIn(true);
        // User id 7 is the value expected later in the uploaded votes, usage stats and rating.
        AppPreferences.getInstance(ctx).setUserId(7);
    }

    // ---------------------------------------------------------------- B1

    @Test
    public void b1_incomingSmsIsStoredLoggedCategorisedAndNotified() throws Exception {
        syncCategoriesAndKeywords();
        // before sign-in the app leaves SMS alone
        AppPreferences.getInstance(ctx).setLoggedIn(false);
        // While signed out, a received SMS must not reach the SMS table at all.
        receive("AD-HDFCBK", "Your card bill is ready");
        assertEquals(0, TestHost.count("select count(*) from SMS"));
        AppPreferences.getInstance(ctx).setLoggedIn(true);

        // Two parts of one message arrive as two PDUs and are stored as one body; the trailing
        // space in the first part is what separates "4500" from "is".
        receive("AD-HDFCBK", "Your card bill of Rs 4500 ", "is due on 12th");
        assertTrue(TestHost.await(() -> notifications().size() == 1, 20000));
        assertEquals("Your card bill of Rs 4500 is due on 12th", row("select Body from SMS where Sender='AD-HDFCBK'"));
        receive("+919812345678", "Hi, are we meeting today");
        // Each received message makes its own per-message lookup call, so two messages give two
        // calls.
        assertTrue(TestHost.await(() -> notifications().size() == 2
                && sent("api/getvotingserviceforonemessage").size() == 2, 20000));

        // the per-message lookup: the business name and category came from the backend
        assertEquals("HDFC Bank|20|101|1", row("select Address||'|'||Category||'|'||BusinessId||'|'||Client from SMS where AddressAb=?", "HDFCBK"));
        // A phone-number sender keeps its number as the address and falls into category 27, the
        // "Others" row in the category list.
        assertEquals("+919812345678|27", row("select Address||'|'||Category from SMS where Sender=?", "+919812345678"));
        String sent = sent("api/getvotingserviceforonemessage").get(0).body;
        // The "senders" field of the request body is itself a JSON string holding an array, so it
        // is parsed a second time.
        assertEquals("HDFCBK", new JSONArray(new JSONObject(sent).getString("senders")).getJSONObject(0).getString("sender"));
        // the keywords: the bill became an attend-to of type 2 (bills), the chat did not
        assertEquals(1, TestHost.count("select count(*) from SMS where Attend=1"));
        assertEquals(1, TestHost.count("select count(*) from SMS_PROPERTY where TypeAttend=2 and Attend=1"));
        // logged, and written to the platform's inbox (the app is the default SMS app)
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from UBOXLOG where Address=? and Body like '%new message received%'", "AD-HDFCBK") == 1, 5000));
        // Both messages must also be in the platform provider as inbox rows, which the type=1
        // filter selects.
        assertEquals(2, providerCount("type=1"));
        // notified: one notification per sender, titled with the name the backend gave
        List<String> titles = new ArrayList<>();
        for (Notification n : notifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        assertTrue(titles.toString(), titles.contains("HDFC Bank") && titles.contains("+919812345678"));
    }



    @Test
    public void b1_withoutTheBackendTheSmsIsStillNotifiedUnderItsSender() throws Exception {
        syncCategoriesAndKeywords();
        String lookup = ApiUrls.VOTING_ONE_URL;
        ApiUrls.VOTING_ONE_URL = ApiUrls.BASE_URL + "api/unreachable";
        try {
            receive("AD-HDFCBK", "Your statement is ready");
            assertTrue(TestHost.await(() -> notifications().size() == 1, 20000));
        } finally {
            ApiUrls.VOTING_ONE_URL = lookup;
        }
        // The lookup is tried exactly once before the message is notified.
        assertEquals(1, sent("api/unreachable").size());
        assertEquals("HDFCBK", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // With no backend answer, the address falls back to the sender with its prefix removed,
        // and the category to 27.
        assertEquals("HDFCBK|27", row("select Address||'|'||Category from SMS where Sender='AD-HDFCBK'"));
    }

    @Test
    public void b1_staleNotificationsAreClearedOnlyOnceTheSenderIsRead() throws Exception {
        syncCategoriesAndKeywords();
        receive("+919812345678", "Call me back");
        assertTrue(TestHost.await(() -> notifications().size() == 1, 20000));
        // A notification for a sender whose messages are still unread survives the clear.
        new NotificationHelper().clearStaleNotifications();
        assertEquals(1, notifications().size());
        // Once every stored message is marked read, the same call removes it.
        TestHost.db().execSQL("update SMS set Read=1");
        new NotificationHelper().clearStaleNotifications();
        assertTrue(notifications().isEmpty());
    }

    // ---------------------------------------------------------------- B2

    @Test
    public void b2_notificationActionsBlockAndTrashTheSender() throws Exception {
        syncCategoriesAndKeywords();
        receive("AD-HDFCBK", "Your statement is ready");
        assertTrue(TestHost.await(() -> notifications().size() == 1, 20000));
        receive("+919812345678", "Call me back");
        assertTrue(TestHost.await(() -> notifications().size() == 2, 20000));

        // Each action is found on the notification by its title and label, then fired as the
        // platform would fire it.
        action("HDFC Bank", "Block").send();
        action("+919812345678", "Delete").send();
        // Both actions run off the main thread, so one await checks that both notifications are
        // gone and both rows are flagged, with Block and Deleted each set for only one sender.
        assertTrue(TestHost.await(() -> notifications().isEmpty()
                && TestHost.count("select count(*) from SMS where Address='HDFC Bank' and Block=1 and Deleted=0") == 1
                && TestHost.count("select count(*) from SMS where Address='+919812345678' and Deleted=1 and Block=0") == 1, 10000));
        assertEquals("+919812345678 Trashed", ShadowToast.getTextOfLatestToast());

        // the blocked sender's next message is kept but not notified
        receive("AD-HDFCBK", "Another statement");
        // A message from a blocked sender is still stored, and the log records that it was already
        // blocked instead of a notification being posted.
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from UBOXLOG where Body='Its bloked already'") == 1, 20000));
        assertEquals("Another statement", row("select Body from SMS where Address='HDFC Bank' and Block=1"));
        assertTrue(notifications().isEmpty());
    }

    // ---------------------------------------------------------------- B3

    @Test
    public void b3_respondViaMessageSendsToEachRecipientAndMmsPushIsPassedOn() throws Exception {
        // Robolectric has no SMS service, which divideMessage asks for the default SIM: give the default manager one.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        Intent empty = new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, Uri.parse("smsto:+919811111111"));
        empty.putExtra(Intent.EXTRA_TEXT, "");
        Intent reply = new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, Uri.parse("smsto:+919811111111;+919822222222"));
        reply.putExtra(Intent.EXTRA_TEXT, "Can't talk now");
        // an empty reply (the phone app's mistake) sends nothing; the services run in order
        Robolectric.buildService(QuickResponseService.class, empty).create().startCommand(0, 1);
        Robolectric.buildService(QuickResponseService.class, reply).create().startCommand(0, 2);
        // A type=2 row is a sent message; the two come from the two numbers separated by ';' in
        // the second smsto URI.
        assertTrue(TestHost.await(() -> providerCount("type=2") == 2, 10000));
        // The doubled quote escapes the apostrophe inside the SQL string literal.
        assertEquals(1, providerCount("type=2 and address='+919811111111' and body='Can''t talk now'"));
        assertEquals(1, providerCount("type=2 and address='+919822222222' and body='Can''t talk now'"));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The last multipart send goes to the second number, so recipients are sent in the order
        // they appear in the URI.
        assertEquals("+919822222222", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(List.of("Can't talk now"), sms.getLastSentMultipartTextMessageParams().getParts());
        // a reply longer than one SMS goes out in parts and is stored whole
        String longText = "Can't talk now, I am in a meeting until six. ".repeat(4);
        Intent longReply = new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, Uri.parse("smsto:+919833333333"));
        longReply.putExtra(Intent.EXTRA_TEXT, longText);
        Robolectric.buildService(QuickResponseService.class, longReply).create().startCommand(0, 3);
        assertTrue(TestHost.await(() -> providerCount("type=2 and address='+919833333333'") == 1, 10000));
        // The parts joined back together must equal the text exactly, and the provider row checked
        // above holds the whole text as one message.
        assertEquals(longText, String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
        assertEquals(2, sms.getLastSentMultipartTextMessageParams().getParts().size());

        // a WAP push of an MMS is passed on as MMS_RECEIVED_ACTION; other push types are not
        // (called as the platform calls it: Robolectric registers manifest receivers by action only, not MIME type)
        Intent other = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED").setType("application/vnd.wap.sic");
        other.putExtra("data", new byte[]{1, 2, 3});
        // A push whose MIME type is not the MMS type is ignored even though it carries data.
        new MMSReceiver().onReceive(ctx, other);
        Intent push = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED").setType("application/vnd.wap.mms-message");
        push.putExtra("data", "\u008c\u0082\u0098T17\u0089\u0012\u0080+919833333333/TYPE=PLMN".getBytes(StandardCharsets.ISO_8859_1));
        push.putExtra("header", new byte[]{(byte) 0xaf, (byte) 0x84});
        push.putExtra("transactionId", 3);
        push.putExtra("pduType", 6);
        // The MMS push carries the data, header, transactionId and pduType extras that the
        // receiver reads from a platform WAP push.
        new MMSReceiver().onReceive(ctx, push);
        int passedOn = 0;
        for (Intent i : shadowOf((Application) ctx).getBroadcastIntents()) {
            if ("MMS_RECEIVED_ACTION".equals(i.getAction()) && "".equals(i.getStringExtra("mms"))) {
                passedOn++;
            }
        }
        // Exactly one relayed broadcast means the MMS push was passed on and the other push type
        // was not.
        assertEquals(1, passedOn);
    }

    // ---------------------------------------------------------------- B4

    @Test
    public void b4_votesGoUpWithTheNextSmsAndAreClearedByTheAnswer() throws Exception {
        syncCategoriesAndKeywords();
        TestHost.addContact("Asha", "+919800000001");
        receive("AD-HDFCBK", "Your statement is ready");
        assertTrue(TestHost.await(() -> notifications().size() == 1, 20000));
        receive("+919800000001", "See you at six");
        assertTrue(TestHost.await(() -> notifications().size() == 2, 20000));
        action("HDFC Bank", "Block").send();
        // Both senders are blocked, one a business and one a saved contact, so that the upload
        // below shows which votes leave the phone.
        action("Asha", "Block").send();
        // Each block marks its message with Register_vote=1, waiting for the next upload.
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from SMS where Register_vote=1") == 2, 10000));

        // A third SMS triggers the vote upload, after which both the vote flags and the stored
        // vote data are cleared.
        receive("VM-AIRTEL", "Recharge of Rs 199 done");
        assertTrue(TestHost.await(() -> sent("api/sendvotingservice/").size() == 1
                && TestHost.count("select count(*) from SMS where Register_vote=1 or Register_voteData!=''") == 0, 20000));
        JSONObject sent = new JSONObject(sent("api/sendvotingservice/").get(0).body);
        JSONArray votings = sent.getJSONArray("votings");
        // the vote on a contact stays on the phone
        assertEquals(1, votings.length());
        JSONObject vote = votings.getJSONObject(0);
        // The vote carries the backend's business name as address, the sender without its prefix,
        // and the signed-in user id.
        assertEquals("HDFC Bank|HDFCBK|7", vote.getString("address") + "|" + vote.getString("senders") + "|" + vote.getInt("userId"));
        assertEquals("Block", vote.getJSONArray("votes").getJSONObject(0).getString("blk"));
    }

    // ---------------------------------------------------------------- B5

    @Test
    public void b5_keywordsAreDownloadedWhenFirstNeededThenMarkTickets() throws Exception {
        // Only categories are synced here, so the keyword table is empty when the first SMS
        // arrives.
        new ApiClient(ctx).fetchCategories(ApiUrls.CATEGORY_URL);
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from CATEGORY") == 6, 10000));
        receive("AD-IRCTCI", "PNR 4521 ticket confirmed");
        // The first message that needs keywords downloads them, and the notification is still
        // posted.
        assertTrue(TestHost.await(() -> notifications().size() == 1 && TestHost.count("select count(*) from KEYWORDS") == 2, 20000));
        assertEquals(1, sent("api/getkeywords/").size());
        // Rows are ordered by ThisFor and joined as CatId:ThisFor:Keywords, giving one string for
        // both downloaded entries.
        assertEquals("0:bills:bill,due date,amount due,*payment:due|0:ticket:pnr,ticket,boarding,*seat:coach",
                row("select group_concat(CatId||':'||ThisFor||':'||Keywords, '|') from (select * from KEYWORDS order by ThisFor)"));
        assertEquals(0, TestHost.count("select count(*) from SMS where Attend=1"));

        receive("AD-REDBUS", "Your ticket for seat 14 is booked");
        assertTrue(TestHost.await(() -> notifications().size() == 2, 20000));
        // a long text needs three keywords: one is not enough
        receive("AD-NEWSUP", "Read the top stories of the day, the film festival and who won the ticket");
        assertTrue(TestHost.await(() -> notifications().size() == 3, 20000));
        assertEquals("Your ticket for seat 14 is booked", row("select group_concat(Body) from SMS where Attend=1"));
        assertEquals(1, TestHost.count("select count(*) from SMS_PROPERTY where Attend=1 and TypeAttend=3"));
        // Later messages reuse the stored keywords, so there is still only one download.
        assertEquals(1, sent("api/getkeywords/").size());
    }


    @Test
    public void b5_keywordsOlderThanAWeekAreFetchedAgain() throws Exception {
        syncCategoriesAndKeywords();
        // Eight days back puts every keyword row past a week old.
        TestHost.db().execSQL("update KEYWORDS set keywordDate=?", new Object[]{System.currentTimeMillis() - 8 * 24 * 3600 * 1000L});
        receive("AD-IRCTCI", "PNR 4521 ticket confirmed");
        // The stale rows make the next SMS fetch again, and both rows are then dated within the
        // last hour.
        assertTrue(TestHost.await(() -> sent("api/getkeywords/").size() == 2
                && TestHost.count("select count(*) from KEYWORDS where keywordDate > ?", "" + (System.currentTimeMillis() - 3600 * 1000L)) == 2, 20000));
    }

    @Test
    public void b5_onlyAnEntryThatMatchedFilesTheMessage() throws Exception {
        syncCategoriesAndKeywords();
        // The downloaded keywords are replaced by three hand-made entries, all for category 0.
        TestHost.db().execSQL("delete from KEYWORDS");
        for (String[] k : new String[][]{{"deals", "sale"}, {"ticket", "train:coach,*seat:berth"}, {"bills", "invoice"}}) {
            TestHost.db().execSQL("insert into KEYWORDS(CatId,Keywords,keywordDate,ThisFor) values(0,?,?,?)",
                    new Object[]{k[1], System.currentTimeMillis(), k[0]});
        }
        // an unstarred group alone, and a source picked by another entry, file nothing
        String[][] sms = {{"AD-TRAINS", "Your train coach is ready"}, {"AD-MYMART", "Big sale today"}, {"AD-BERTHS", "Your seat and berth are booked"}};
        for (int i = 0; i < sms.length; i++) {
            // A final copy of the counter is needed for the lambda, and each message must be
            // notified before the next is received.
            final int n = i + 1;
            receive(sms[i][0], sms[i][1]);
            assertTrue(TestHost.await(() -> notifications().size() == n, 20000));
        }
        // Only the third message ends up attended, matching the existing comment above the
        // messages.
        assertEquals("Your seat and berth are booked", row("select group_concat(Body) from SMS where Attend=1"));
    }

    // ---------------------------------------------------------------- B6

    @Test
    public void b6_splashDownloadsCategoriesTheirIconsAndThePalette() throws Exception {
        // The splash screen is given READ_PHONE_STATE as well, on top of the permissions from
        // setUp.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advancing the main looper's clock by 1.6 seconds lets work the splash screen posts with
        // a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        File icons = new File(AppUtils.getAppFolder(ctx, "icons"));
        // The sync must store six categories, one icon file for each, and ten palette colour
        // files.
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from CATEGORY") == 6 && icons.list().length == 6
                && new ImageStore(ctx).listFiles("colors").size() == 10, 20000));
        // Each category row is joined as id:name:icon:colour:notification flag, in id order.
        assertEquals("20:Bank:bank.png:3F51B5:1|21:Bills:bills.png:009688:1|22:Travel:travel.png:FF9800:1|24:Promotions:promo.png:E91E63:0"
                        + "|26:Personal:personal.png:4CAF50:1|27:Others:message.png:607D8B:1",
                row("select group_concat(_id||':'||name||':'||uboxicons||':'||uboxcolorcodes||':'||notification, '|') from (select * from CATEGORY order by _id)"));
        assertTrue(new ImageStore(ctx).listFiles("colors").containsAll(java.util.Arrays.asList("F44336", "607D8B", "9C27B0")));
        // The density-specific icon URL is cut down to the part after "/service/api/", so it can
        // be matched against the request paths.
        String iconPath = new BitmapCache(ctx).getDensityPath("bank.png").replaceFirst(".*/service/api/", "");
        assertTrue(iconPath, sent(iconPath).size() >= 1);
        assertTrue(TestHost.await(() -> new BitmapCache(ctx).loadBitmap("promo.png", "icons") != null
                && new BitmapCache(ctx).loadBitmap("promo.png", "icons").getWidth() > 0, 5000));

        // the next sync adds no category twice
        new ApiClient(ctx).fetchCategories(ApiUrls.CATEGORY_URL);
        assertTrue(TestHost.await(() -> sent("api/getcategory").size() == 2
                && sent("/message.png").size() >= 3, 20000));
        assertEquals(6, TestHost.count("select count(*) from CATEGORY"));
    }

    @Test
    public void b6_anIconThatFailedToDownloadIsFetchedAgain() throws Exception {
        // The icon is not stored yet, so the first load returns null and starts a download that
        // fails.
        assertNull(new BitmapCache(ctx).loadBitmap("gone.png", "icons"));
        // Waits for the single failed request and for no thread to still be running an
        // IconFetchTask, so the second load cannot join the first download.
        assertTrue(TestHost.await(() -> sent("/gone.png").size() == 1 && Thread.getAllStackTraces().values().stream()
                .flatMap(java.util.Arrays::stream).noneMatch(f -> f.getClassName().endsWith(".IconFetchTask")), 10000));
        new BitmapCache(ctx).loadBitmap("gone.png", "icons");
        // A second load starts a new request, so the earlier failure was not cached.
        assertTrue(TestHost.await(() -> sent("/gone.png").size() == 2, 10000));
    }

    // ---------------------------------------------------------------- B7

    @Test
    public void b7_usageStatsGoUpWithEachSmsAndTheRatingFromTheRateDialog() throws Exception {
        syncCategoriesAndKeywords();
        receive("AD-HDFCBK", "Your statement is ready");
        assertTrue(TestHost.await(() -> notifications().size() == 1, 20000));
        action("HDFC Bank", "Block").send();
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from SMS where Block=1") == 1, 10000));
        receive("+919812345678", "Hello");
        // Every received SMS sends usage stats, so two messages give two uploads.
        assertTrue(TestHost.await(() -> sent("api/senduseranalysis/").size() == 2, 20000));
        java.util.Map<String, String> stats = form(sent("api/senduseranalysis/").get(1).body);
        // The second upload is sent after the block, so it counts one blocked sender and no
        // attended messages.
        assertEquals("7|1|0", stats.get("user_id") + "|" + stats.get("total_blocked") + "|" + stats.get("total_attended"));
        assertEquals("" + AppPreferences.getInstance(ctx).getLastSyncTime(), stats.get("last_sync_time"));

        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rate_row).performClick();
        android.app.Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(2f);
        ((EditText) rate.findViewById(R.id.lowrate_et)).setText("Too many ads");
        rate.findViewById(R.id.buttonConfirm123).performClick();
        // A rating of 2 with a comment is sent to the rating endpoint when the dialog is
        // confirmed.
        assertTrue(TestHost.await(() -> sent("api/senuserrating/").size() == 1, 10000));
        java.util.Map<String, String> rating = form(sent("api/senuserrating/").get(0).body);
        assertEquals("7|2.0|Too many ads", rating.get("user_id") + "|" + rating.get("rating") + "|" + rating.get("comment"));
        // The dialog stays open and shows its thank-you view after sending.
        assertEquals(View.VISIBLE, rate.findViewById(R.id.thankyourate).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private void syncCategoriesAndKeywords() throws Exception {
        // Categories and keywords are synced together, and the wait covers both, since received
        // SMS are categorised and matched against them.
        ApiClient client = new ApiClient(ctx);
        client.fetchCategories(ApiUrls.CATEGORY_URL);
        client.fetchKeywords();
        assertTrue(TestHost.await(() -> TestHost.count("select count(*) from CATEGORY") == 6
                && TestHost.count("select count(*) from KEYWORDS") == 2, 10000));
    }

    /** The SMS_RECEIVED broadcast the platform sends, one PDU per part. */
    private void receive(String from, String... parts) throws Exception {
        // TestHost builds the platform's SMS_RECEIVED intent with one PDU per part; advancing the
        // looper by 10 ms delivers the broadcast to the receiver.
        ctx.sendBroadcast(TestHost.smsReceived(from, parts));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** The requests this test made to that endpoint. */
    private List<BackendServer.Request> sent(String endpoint) {
        List<BackendServer.Request> all = backend.requests("");
        List<BackendServer.Request> found = new ArrayList<>();
        // Only requests after the starting index count, and the path is matched on its ending, so
        // "/message.png" also matches a longer icon URL.
        for (BackendServer.Request r : all.subList(start, all.size())) {
            if (r.path.endsWith(endpoint)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The notification titled so, its quick action of that name. */
    private PendingIntent action(String title, String name) {
        for (Notification n : notifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                for (Notification.Action a : n.actions) {
                    // contentEquals is used because the action title is a CharSequence, not a
                    // String.
                    if (name.contentEquals(a.title)) {
                        return a.actionIntent;
                    }
                }
            }
        }
        // Fails when no notification has that title or when it has no action with that label.
        throw new AssertionError("no " + name + " action on " + title);
    }

    private static java.util.Map<String, String> form(String body) throws Exception {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        for (String pair : body.split("&")) {
            // The split limit of 2 keeps any '=' inside a value, and a pair with no '=' maps to an
            // empty string.
            String[] kv = pair.split("=", 2);
            map.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }



    private static String row(String sql, String... args) {
        try (Cursor c = TestHost.db().rawQuery(sql, args)) {
            // Returns the first column of the first row as a string, or null when the query
            // returns no rows.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private int providerCount(String where) {
        // The where clause goes to the platform SMS provider as it is, and the count covers every
        // row it matches.
        try (Cursor c = ctx.getContentResolver().query(Uri.parse("content://sms"), null, where, null, null)) {
            return c.getCount();
        }
    }
}
