package com.sydano.database;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Telephony;
import androidx.core.app.NotificationCompat;
import android.telephony.SmsManager;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.adapter.MainFeedAdapter;
import com.sydano.helper.BitmapCache;
import com.sydano.model.FeedItem;
import com.sydano.model.LatestMessageItem;
import com.sydano.model.MessageItem;
import com.sydano.model.MessageRecord;
import com.sydano.model.NamePair;
import com.sydano.model.Record;
import com.sydano.model.StatusInfo;
import com.sydano.model.TaggedText;
import com.sydano.model.ThreadInfo;
import com.sydano.network.ApiClient;
import com.sydano.prefs.AppPreferences;
import com.sydano.receivers.SmsDeliveredReceiver;
import com.sydano.receivers.SmsSentReceiver;
import com.sydano.ui.activity.ActivitySenderFeeds;
import com.sydano.ui.activity.AttendToMainScreen;
import com.sydano.ui.activity.MainFeedScreen;
import com.sydano.utility.AppUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmsRepository
{
    /**
     * Static, and replaced on every getInstance call. The constructor reads it once to open the
     * database, while later provider queries, icon caches and contact lookups use whichever
     * context was passed most recently.
     */
    static Context appContext;
    /**
     * Created lazily by getInstance and then kept in this static field, so every caller shares one
     * database handle and one promoIds cache.
     */
    private static SmsRepository instance = null;
    private static int idCounter = 1;

    /**
     * Shared list of ThreadInfo category rows, filled by getCategoryDisplay when it is empty and
     * replaced by reloadCategories. Edits to the CATEGORY table are not seen by getCategoryDisplay
     * until one of those refills it.
     */
    public static ArrayList cachedCategories = new ArrayList();

    /**
     * Assigned only in showAttendNotification, just before posting.
     */
    private NotificationManager notificationManager;

    /**
     * Last recipient written by queueOutgoingSms: the normalized number when it has more than four
     * characters, otherwise the recipient text as typed; lastBody holds the matching text.
     */
    private String lastAddress;
    private String lastBody;

    boolean flagA = true;
    boolean flagB = true;
    boolean flagC = true;
    boolean flagD = true;
    boolean flagE = true;
    boolean flagF = true;
    boolean flagG = true;
    boolean flagH = true;
    boolean flagI = true;
    boolean flagJ = true;
    boolean flagK = true;
    boolean flagL = true;

    private boolean busy = false;
    private boolean pending = false;

    String prefix = "";
    /**
     * Provider _id values, as strings, that SMS_PROPERTY marks Promo=1. getPromoSmsIds fills it
     * the first time a caller finds it empty, and it is reused after that. Its toString form, e.g.
     * [12, 40] rewritten as (12, 40), is pasted into provider selections as an IN list.
     */
    private ArrayList promoIds = new ArrayList();
    int notificationCount = 0;
    /**
     * Owns the schema; the constructor asks it for one writable handle.
     */
    private final SmsDatabaseHelper dbHelper;
    /**
     * Single writable handle shared by every local query and update in this class, opened once in
     * the constructor.
     */
    SQLiteDatabase database;

    /**
     * Private, so instances come only from getInstance, which must already have stored appContext
     * for the helper to use.
     */
    private SmsRepository() {
        dbHelper = new SmsDatabaseHelper(appContext);
        database = dbHelper.getWritableDatabase();
    }

    private ArrayList collectAttendedSms()
    {
        // One icon cache serves the whole call, so each category icon is decoded through the same
        // cache for every item.
        final BitmapCache mIconCache = new BitmapCache(appContext);
        ArrayList entries = new ArrayList();
        ArrayList attendList = loadAttendEntries();
        Uri inboxUri = Uri.parse("content://sms/");

        try {
            for (int i = 0; i < attendList.size(); i++) {

                String selection = "_id = ?";
                // Lookup by provider _id, so at most one row is expected and only the first is
                // read.
                Cursor cursor = appContext.getContentResolver()
                        .query(inboxUri, new String[]{"Address", "Body", "Date"}, selection, new String[]{((StatusInfo) attendList.get(i)).smsId}, null);

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        String address = cursor.getString(cursor.getColumnIndex("Address"));
                        String body = cursor.getString(cursor.getColumnIndex("Body"));
                        // The provider stores date as milliseconds. It is parsed here and also
                        // kept as text in timeText, which getAllAttendToSms later parses again and
                        // replaces with a formatted value.
                        long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")));

                        // Sender may hold several comma separated numbers.
                        String where = " where Sender LIKE ? OR Sender LIKE ? OR Sender LIKE ? OR Sender LIKE ?";
                        // For address 555 the four arguments are 555, %,555, 555,% and %,555,%, so
                        // Sender values 555, 9,555, 555,9 and 9,555,8 all match while 5555 matches
                        // none of them.
                        Cursor smsCursor = database.rawQuery("select * from SMS" + where,
                                new String[]{address, "%," + address, address + ",%", "%," + address + ",%"}, null);

                        // Only the first matching local row is used even when several rows share
                        // the address.
                        if (smsCursor != null && smsCursor.getCount() > 0) {
                            smsCursor.moveToFirst();

                            String sender = smsCursor.getString(smsCursor.getColumnIndex("Sender"));
                            String storedAddress = smsCursor.getString(smsCursor.getColumnIndex("Address"));
                            String categoryId = smsCursor.getString(smsCursor.getColumnIndex("Category"));

                            FeedItem item = new FeedItem();
                            item.smsId = ((StatusInfo) attendList.get(i)).smsId;
                            item.attendType = ((StatusInfo) attendList.get(i)).typeAttend;
                            item.timestamp = timestamp;
                            item.displayName = storedAddress;
                            item.senders = sender;
                            item.address = storedAddress;
                            item.lastMessage = body;
                            // A null or non-numeric Category makes Integer.valueOf throw, which
                            // ends the whole loop through the outer catch rather than skipping
                            // just this item.
                            item.categoryId = Integer.valueOf(categoryId);

                            // getCategoryInfo returns name, icon and color in that order; here the
                            // name goes into the email field, the icon into the thumbnail and the
                            // color into color.
                            String[] catarray = getCategoryInfo(categoryId);
                            item.email = catarray[0];
                            item.timeText = "" + timestamp;

                            // An address whose normalized form has more than four characters is
                            // treated as a phone number and looked up in contacts; shorter ones
                            // are sender ids and keep the stored address. The contact helper
                            // returns a name and a contact id, with ? as the name when no contact
                            // matches.
                            if (AppUtils.normalizePhoneNumber(address).length() > 4) {
                                ArrayList contactArray = AppUtils.getContactNameAndId(address, appContext);

                                if (!((String) contactArray.get(0)).equalsIgnoreCase("?")) {
                                    item.displayName = (String) contactArray.get(0);
                                    Bitmap bitmap = AppUtils.getContactPhotoById(Integer.parseInt((String) contactArray.get(1)), appContext);
                                    if (bitmap != null) {
                                        item.photo = bitmap;
                                    }
                                }
                                // Both branches load the same category icon; only the contact name
                                // and photo depend on the number check.
                                item.thumbnail = mIconCache.loadBitmap(catarray[1], "icons");
                            } else {
                                item.thumbnail = mIconCache.loadBitmap(catarray[1], "icons");
                            }

                            item.color = catarray[2];
                            item.viewType = 2;
                            entries.add(item);
                        }

                        if (smsCursor != null) {
                            smsCursor.close();
                        }
                    } else if (!AppUtils.isBlank(((StatusInfo) attendList.get(i)).smsId)) {
                        // The native message is gone, drop its property row.
                        deleteSmsProperty(Integer.parseInt(((StatusInfo) attendList.get(i)).smsId));
                    }
                }

                // The provider cursor is closed after each message, whether or not it had a row.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception ex) {

        }

        return entries;
    }

    /**
     * Stores the passed context on every call, even when the instance already exists, so later
     * queries use the latest caller's context while the database stays the one opened with the
     * first context.
     */
    public static SmsRepository getInstance(Context context)
    {
        appContext = context;
        if (instance == null) {
            instance = new SmsRepository();
        }
        return instance;
    }

    public void exportNativeInbox()
    {
        try
        {
            Uri inboxUri = Uri.parse("content://sms/");

            Cursor c = MyApplication.getAppContext().getContentResolver().query(inboxUri, null, null, null, "date desc");

            File externalDir = Environment.getExternalStorageDirectory();
            File myFile = new File(externalDir, "sms-NativeInbox.csv");
            FileWriter fileWriter = new FileWriter(myFile);
            BufferedWriter out = new BufferedWriter(fileWriter);

            // Row and column counts are read once and bound both loops below.
            int rows = c.getCount();
            int columns = c.getColumnCount();

            if (rows > 0)
            {
                c.moveToFirst();

                // Header line: a comma follows every column name except the last, so columns a, b
                // and c produce a,b,c.
                for (int i = 0; i < columns; i++)
                {
                    if (i != columns - 1)
                    {
                        out.write(c.getColumnName(i) + ",");
                    }
                    else
                    {
                        out.write(c.getColumnName(i));
                    }
                }
                out.newLine();

                for (int i = 0; i < rows; i++)
                {
                    // moveToPosition addresses each row by index, so the loop does not depend on
                    // where the header step left the cursor.
                    c.moveToPosition(i);

                    for (int j = 0; j < columns; j++)
                    {
                        if (j != columns - 1)
                        {
                            out.write(c.getString(j) + ",");
                        }
                        else
                        {
                            out.write(c.getString(j));
                        }
                    }
                    out.newLine();
                }
                out.flush();
            }
            // Closing the writer flushes and releases the file even when no rows were written.
            out.close();
            c.close();
            Toast.makeText(appContext, "Native table download completed", Toast.LENGTH_LONG).show();
        }
        catch (Exception sqlEx) {

        }
    }

    /**
     * True when at least one local SMS row matching the address as Address, Sender or AddressAb
     * has Read=1. The argument is used as a LIKE pattern without wildcards, so it must equal the
     * whole stored value, ignoring ASCII case. A blank address or a query failure returns false.
     */
    public boolean hasReadSms(String currentAddr) {

        Cursor cursor = null;
        boolean found = false;

        try {
            if (!AppUtils.isBlank(currentAddr)) {

                String clause = " where (Address LIKE ? OR Sender LIKE ? OR AddressAb LIKE ?)";
                cursor = database.rawQuery("select Read from SMS" + clause + " and Read=1", new String[]{currentAddr, currentAddr, currentAddr}, null);
                if (cursor.getCount() > 0) {
                    found = true;
                }
            }
        } catch (Exception e) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return found;
    }

    /**
     * Collects smsId values of SMS_PROPERTY rows flagged Promo=1, as strings, in table order. An
     * empty table gives an empty list; a failure returns whatever was gathered before it.
     */
    public ArrayList getPromoSmsIds() {
        Cursor cursor = null;
        ArrayList smsIds = new ArrayList();

        try {
            String sql = "select * from SMS_PROPERTY where Promo=1";
            cursor = database.rawQuery(sql, null);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {
                    do {
                        smsIds.add(cursor.getString(cursor.getColumnIndex("smsId")));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return smsIds;
    }

    /**
     * Counts provider messages to this address whose type is above 1. In the Telephony type codes
     * 1 is the inbox, so this counts sent, draft, outbox, failed and queued messages and tells
     * whether this device ever wrote to the address. Any failure counts as zero and returns false.
     * The address is a LIKE pattern, so % or _ inside it act as wildcards.
     */
    public boolean hasReceivedSms(String senderAddress) {
        Cursor cursor = null;
        int msgCount;

        try {
            Uri inboxUri = Uri.parse("content://sms/");
            cursor = MyApplication.getAppContext().getContentResolver()
                    .query(inboxUri,
                            new String[]{"count(_id) AS count"},
                            "address like ? and type>1",
                            new String[]{senderAddress},
                            null);

            // count() yields exactly one row, so moveToFirst succeeds whenever the query itself
            // ran.
            cursor.moveToFirst();
            msgCount = cursor.getInt(0);

        } catch (Exception e) {
            e.printStackTrace();
            msgCount = 0;
        }

        boolean received = msgCount > 0;

        if (cursor != null) {
            cursor.close();
        }

        return received;
    }

    /**
     * Starts CacheRefreshTask with this instance; a failure to start it is ignored.
     */
    public void startNotificationRecount()
    {
        try {
            new CacheRefreshTask(this).execute(new Void[0]);
        } catch (Exception ex) {

        }
    }

    public boolean deleteSms(String id) {
        boolean deleted = false;
        try {
            Uri inboxUri = Uri.parse("content://sms/" + id);
            MyApplication.getAppContext().getContentResolver().delete(inboxUri, null, null);
            deleted = true;
        } catch (Exception SQLex) {

        }

        return deleted;
    }

    /**
     * Counts distinct Address groups in which any row has Follow, Block or Moved set; for example
     * two rows of one address with Follow=1 and one row of another with Block=1 give 2. Errors
     * return 0.
     */
    public int countFollowedSenders() {

        int returnCount = 0;

        try {
            String qryFinal = "SELECT Address,Follow,Block,Moved FROM SMS where Follow!=0 OR Block!=0 OR Moved!=0 Group by Address";

            Cursor cursor = database.rawQuery(qryFinal, null);

            if (cursor != null) {
                returnCount = cursor.getCount();
            }
        } catch (Exception ex) {

        }

        return returnCount;
    }

    /**
     * Starts KeywordSaveTask with this instance and the raw JSON text.
     */
    public void startKeywordSave(String json)
    {
        new KeywordSaveTask(this, json).execute(new Void[0]);
    }

    /**
     * Applies a server reply of the form {"response":[...]}, where each entry carries sender,
     * business_id, business_name, p2a, client and category_id. Local rows are matched by AddressAb
     * against sender. The display Address becomes the business name when one is given, and
     * Category changes only for rows not moved by hand. A missing key makes getString throw, which
     * stops all remaining entries. Returns the category_id of the last entry reached, or "0" when
     * the array is empty or parsing fails first.
     */
    public String applyServerCategories(String jsonString)
    {
        String returnCategory = "0";

        try {
            JSONArray jArray = new JSONObject(jsonString).getJSONArray("response");

            int count = jArray.length();

            for (int i = 0; i < count; i++) {

                JSONObject entry = jArray.getJSONObject(i);

                String currentAddr = entry.getString("sender");
                String jsonBusinessId = entry.getString("business_id");
                String jsonBusinessName = entry.getString("business_name");
                String jsonP2A = entry.getString("p2a");
                String jsonClient = entry.getString("client");
                // Read before any update, so it is already the returned value even if this entry's
                // updates fail afterwards.
                returnCategory = entry.getString("category_id");

                ContentValues values = new ContentValues();

                // Update with business name and business id if available.
                if (!AppUtils.isBlank(jsonBusinessName))
                {
                    values.put("Address", jsonBusinessName);
                    values.put("BusinessId", jsonBusinessId);
                    // Every entry is logged through startLogTask, which writes to the log table in
                    // the background.
                    getInstance(appContext).startLogTask(currentAddr, jsonBusinessName + " As business found on server");
                }
                else
                {
                    // Without a business name the sender string itself becomes the display
                    // Address.
                    values.put("Address", currentAddr);
                    getInstance(appContext).startLogTask(currentAddr, "business not found on server");
                }

                values.put("Client", jsonClient);
                values.put("P2A", jsonP2A);
                String whr = "AddressAb LIKE ? ";
                String[] whrArgs = new String[]{currentAddr};

                // Address, BusinessId, Client and P2A are written to every row of the sender,
                // including rows moved by hand.
                database.update("SMS", values, whr, whrArgs);

                // Change category, unless the sender was moved by hand.
                if (!AppUtils.isBlank(returnCategory) && !returnCategory.equals("27")) {

                    ContentValues catvalues = new ContentValues();
                    catvalues.put("Category", returnCategory);

                    // The match clause is bracketed before Moved=0 is added, giving ( AddressAb
                    // LIKE ?  ) and Moved=0, so the Moved test applies to the whole match.
                    String part = " ( " + whr + " ) and Moved=0 ";
                    database.update("SMS", catvalues, part, whrArgs);
                }
                else
                {
                    // Reached when category_id is blank or 27; a server category of 27 is never
                    // written here.
                    getInstance(appContext).startLogTask(currentAddr, " category not found on server ");
                }
            }
        }
        catch (Exception ex)
        {

        }

        return returnCategory;
    }

    /**
     * Starts InboxMarkReadTask for the address; a failure to start it is ignored.
     */
    public void startInboxMarkRead(String address)
    {
        try {
            new InboxMarkReadTask(this, address).execute(new Void[0]);
        } catch (Exception ex) {

        }
    }

    /**
     * Counts distinct senders of one category with messages after timeStamp, skipping deleted,
     * blocked and empty rows. Category 24 also takes every row flagged Promo=1, while every other
     * category excludes them. A timeStamp of "0" counts every sender whatever its Read value; any
     * other value counts only unread rows. timeStamp is parsed before the try, so non-numeric text
     * throws to the caller. Example: 5 and "0" give where Category=5 and Promo!=1 and Deleted=0
     * and Block=0 and Date > 0 and Address!= '' and Body!=''.
     */
    public int countCategorySenders(int myCatId, String timeStamp)
    {
        Cursor cursor = null;
        int returnCount = 0;

        long dateStamp = Long.parseLong(timeStamp);

        try {
            String where_promos;

            if (myCatId == 24) {
                where_promos = " where 1=1 and (Category=" + myCatId + " OR Promo=1 ) and Deleted=0 and Block=0 and Date > " + dateStamp + " and Address!= '' and Body!='' ";
            } else {
                where_promos = " where Category=" + myCatId + " and Promo!=1 and Deleted=0 and Block=0 and Date > " + dateStamp + " and Address!= '' and Body!='' ";
            }

            if (!timeStamp.equals("0")) {
                where_promos += " and Read=0 ";
            }

            String qryFinal = "select count(DISTINCT Address) As countt from SMS" + where_promos;

            cursor = database.rawQuery(qryFinal, null);

            if (cursor != null) {
                cursor.moveToFirst();

                // count(DISTINCT ...) returns one row, so the countt column is present whenever
                // the query succeeds.
                returnCount = cursor.getInt(cursor.getColumnIndex("countt"));
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }
        return returnCount;
    }

    /**
     * Records an incoming message in the local summary table and returns the row _id it wrote. If
     * a non-promo row already has this exact Sender, that row's body, date and flags are
     * overwritten; otherwise a new row is inserted with the display address and category found
     * through getBusinessInfo. Either way all rows of the sender are un-deleted and their attend
     * flag cleared. Category starts at 27 and becomes 26 for a number found in contacts. Errors
     * are logged and the result stays 0, or the id already read.
     */
    public long saveNewMessage(String addressInput, String body)
    {
        int category = 27;
        long lastId = 0;

        try
        {
            Date todaysDate = new Date(System.currentTimeMillis());
            Long newTime = todaysDate.getTime();

            // AddressAb holds the normalized number, which lets rows of one sender written in
            // different formats match each other.
            String addressAB = AppUtils.normalizePhoneNumber(addressInput);

            try {
                // Keys of up to four normalized characters are sender ids; for them only the
                // country prefix is stripped from the raw input.
                if (addressAB.length() > 4) {
                    // Known contacts go to category 26.
                    if (!AppUtils.getContactName(addressAB, MyApplication.getAppContext()).equals("?")) {
                        category = 26;
                    }
                } else {
                    addressAB = AppUtils.stripCountryPrefix(addressInput);
                }
            } catch (Exception ex) {
                // If normalizing or the contact lookup throws, the raw input becomes the key.
                addressAB = addressInput;
            }

            String qryFirst = " where Sender = ? and Promo!=1";

            // limit 0,1 means the do-while below runs at most once.
            Cursor existingCursor = database.rawQuery("select * from SMS" + qryFirst + "  limit 0,1 ", new String[]{addressInput});

            if (existingCursor.getCount() > 0)
            {
                existingCursor.moveToFirst();
                do {
                    lastId = existingCursor.getInt(existingCursor.getColumnIndex("_id"));

                    ContentValues values = new ContentValues();

                    values.put("AddressAb", addressAB);
                    values.put("Sender", addressInput);
                    // Date is the time of saving, not the time the message was sent.
                    values.put("Date", newTime);
                    values.put("Body", body);
                    values.put("Type", Integer.valueOf(1));
                    // Type 1 (inbox) with Read=0 makes the sender show as unread in the feed and
                    // in the category counts.
                    values.put("Read", Integer.valueOf(0));
                    values.put("Promo", Integer.valueOf(0));
                    values.put("Deleted", Integer.valueOf(0));
                    values.put("Attend", Integer.valueOf(0));

                    database.update("SMS", values, "_id=" + lastId, null);

                    // Maps the key to the display Address, preferring a business name, so the
                    // un-delete below reaches every row shown under that sender.
                    String matchedNumber = resolveAddress(addressAB);

                    ContentValues undeletevalues = new ContentValues();
                    undeletevalues.put("Deleted", Integer.valueOf(0));
                    undeletevalues.put("Attend", Integer.valueOf(0));
                    database.update("SMS", undeletevalues, "Address like ?", new String[]{matchedNumber});

                    startLogTask(matchedNumber, "Saved new message for existing sender." + body);

                } while (existingCursor.moveToNext());
            }
            else
            {
                ContentValues values = new ContentValues();

                ArrayList businessInfo = new ArrayList();
                String addressToUse;

                try {
                    // getBusinessInfo returns address, business id and category; for an unknown
                    // key it returns the key itself and "0" for both ids.
                    businessInfo = getBusinessInfo(addressAB);
                    addressToUse = (String) businessInfo.get(0);
                } catch (Exception ex) {
                    addressToUse = addressAB;
                }

                try {
                    // A stored category of "0" keeps the contact-based default; a non-numeric one
                    // is ignored the same way.
                    String businessCategory = (String) businessInfo.get(2);

                    if (!businessCategory.equalsIgnoreCase("0")) {
                        category = Integer.parseInt(businessCategory);
                    }
                } catch (Exception ex) {

                }

                values.put("Address", addressToUse);
                values.put("AddressAb", addressAB);
                values.put("Category", Integer.valueOf(category));
                values.put("Sender", addressInput);
                values.put("Date", newTime);
                values.put("Body", body);
                values.put("Type", Integer.valueOf(1));
                values.put("Read", Integer.valueOf(0));
                values.put("Promo", Integer.valueOf(0));
                values.put("Deleted", Integer.valueOf(0));
                values.put("Attend", Integer.valueOf(0));

                database.insert("SMS", null, values);

                ContentValues undeletevalues = new ContentValues();
                undeletevalues.put("Deleted", Integer.valueOf(0));
                undeletevalues.put("Attend", Integer.valueOf(0));
                // This branch matches the chosen Address exactly, unlike the LIKE match in the
                // update branch.
                database.update("SMS", undeletevalues, "Address=?", new String[]{addressToUse});

                // The new row's id is taken as the table's highest _id, which holds only while no
                // other insert lands in between.
                lastId = getMaxId("SMS");

                startLogTask(addressToUse, "Saved new message for new sender." + body);
            }

        } catch (Exception ex) {
            startLogTask(addressInput, "error occured while saving new message. e=" + ex.toString());
        }

        return lastId;
    }

    /**
     * Loads one page of conversations from the local SMS table, one MessageRecord per Address,
     * leaving out deleted and blocked rows and every row of category catId. Groups are ordered by
     * their newest Date, and SQLite fills the other selected columns of each group from the row
     * that holds that MAX(date). Phone numbers found in contacts show the contact's name and
     * photo. An exception stops the page and returns what was built so far.
     */
    public ArrayList loadConversationsExcluding(int offset, int limit, int catId)
    {
        ArrayList conversation = new ArrayList();
        final BitmapCache mIconCache = new BitmapCache(appContext);

        conversation.clear();
        Cursor cursor = null;

        try
        {
            // catId is an int, so pasting it into the SQL only ever adds digits.
            String where = " where Deleted=0 and Block=0 and Category != " + catId;

            // offset and limit go straight into LIMIT offset,limit; for example 20,10 returns the
            // third page of ten.
            String selectSms = "select *,MAX(date) as maxdate ,Address AS Address from SMS" + where + " group by Address order by maxdate DESC limit " + offset + "," + limit;

            cursor = database.rawQuery(selectSms, null);

            if (cursor != null)
            {
                cursor.moveToFirst();

                if (cursor.getCount() > 0)
                {
                    do {
                        String currentAddress = cursor.getString(cursor.getColumnIndex("Address"));
                        String readFlag = cursor.getString(cursor.getColumnIndex("Read"));
                        long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")));

                        String returnPeriod = AppUtils.getRelativeTime(timestamp, appContext);

                        String categoryId = cursor.getString(cursor.getColumnIndex("Category"));

                        MessageRecord record = new MessageRecord();

                        record.id = cursor.getString(cursor.getColumnIndex("_id"));

                        record.displayName = currentAddress;
                        record.address = currentAddress;

                        record.categoryId = Integer.valueOf(categoryId);

                        String[] catarray = getCategoryInfo(categoryId);

                        record.categoryName = catarray[0];

                        // Recent messages keep the relative time, older ones get a date.
                        if (returnPeriod.contains("Now") || returnPeriod.contains("minute ago") || returnPeriod.contains("minutes ago") || returnPeriod.contains("hours ago") || returnPeriod.contains("hour ago") || (7 >= Integer.parseInt(returnPeriod.replaceAll("\\D+", ""))))
                        {
                            // The test above keeps the relative text for anything under a day and
                            // for texts whose digits read 7 or less: 3 days ago gives 3 and is
                            // kept, 12 days ago gives 12 and becomes a short date. A text with no
                            // digits and none of those phrases makes parseInt fail on an empty
                            // string, ending the page through the outer catch.
                            record.timeText = returnPeriod;
                        } else {
                            record.timeText = AppUtils.formatDateShort(timestamp);
                        }

                        record.snippet = cursor.getString(cursor.getColumnIndex("Body"));

                        // Addresses without a leading + and shorter than 10 characters, such as a
                        // sender id, get only the category icon; longer or +-prefixed ones are
                        // looked up in contacts.
                        if (!currentAddress.startsWith("+") && currentAddress.length() < 10) {
                            record.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                        } else {

                            // Set for every address in this branch, including numbers with no
                            // contact match.
                            record.isNumber = true;

                            ArrayList contactArray = AppUtils.getContactNameAndId(currentAddress, appContext);

                            String contactName = (String) contactArray.get(0);

                            if (!contactName.equalsIgnoreCase("?")) {

                                record.displayName = (String) contactArray.get(0);
                                record.contactId = (String) contactArray.get(1);

                                Bitmap bitmap = AppUtils.getContactPhotoById(Integer.parseInt(record.contactId), appContext);

                                if (bitmap != null) {
                                    record.contactPhoto = bitmap;
                                }
                            }
                            record.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                        }

                        record.messageType = cursor.getString(cursor.getColumnIndex("Type"));

                        record.readFlag = readFlag;
                        record.color = catarray[2];

                        conversation.add(record);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return conversation;
    }

    /**
     * Loads one page of the main feed: one record per Address, newest group first, leaving out
     * deleted and blocked senders, category 24 and promo rows unless followed, and summary rows
     * whose Type is 0. Promo rows are shown as category 24, contacts are shown under 26 without
     * changing the table, and the date bucket picks the time format. When select is true every
     * record comes back pre-selected. Errors end the page early with what was built so far.
     */
    public ArrayList loadConversationsPage(int offset, int limit, boolean select)
    {
        ArrayList conversation = new ArrayList();
        final BitmapCache mIconCache = new BitmapCache(appContext);

        String searchkey = MainFeedAdapter.selectedSender;

        Cursor cursor = null;

        try {
            // type!=0 hides summary rows that updateLastNonPromo or updateLastPromo blanked
            // because their sender has no messages left.
            String selectSms = "select *,MAX(date) AS mxdate from SMS where Deleted=0 and Block=0 and (Category!=24 OR Follow!=0 ) and  type!=0 and (Promo!=1 OR Follow!=0 ) Group by Address  order by mxdate DESC limit " + offset + "," + limit;

            cursor = database.rawQuery(selectSms, null);

            if (cursor != null) {

                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    do {
                        String currentAddress = cursor.getString(cursor.getColumnIndex("Address"));
                        String readFlag = cursor.getString(cursor.getColumnIndex("Read"));
                        String actualSender = cursor.getString(cursor.getColumnIndex("Sender"));

                        long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")));
                        int attendflag = cursor.getInt(cursor.getColumnIndex("Attend"));

                        String categoryId = cursor.getString(cursor.getColumnIndex("Category"));

                        // A followed promo row passes the filter above and is listed under 24
                        // rather than its stored category.
                        if (cursor.getInt(cursor.getColumnIndex("Promo")) == 1) {
                            categoryId = "24";
                        }

                        MessageRecord record = new MessageRecord();

                        record.attend = attendflag;

                        record.id = cursor.getString(cursor.getColumnIndex("_id"));
                        record.snippet = cursor.getString(cursor.getColumnIndex("Body"));
                        record.messageType = cursor.getString(cursor.getColumnIndex("Type"));
                        record.senders = actualSender;

                        record.displayName = currentAddress;
                        record.address = currentAddress;
                        record.categoryId = Integer.valueOf(categoryId);

                        // getCategoryDisplay returns name, color and icon, unlike
                        // getCategoryInfo's name, icon and color, so here index 2 is the icon and
                        // index 1 the color.
                        String[] catarray = getCategoryDisplay(record.categoryId);
                        record.categoryName = catarray[0];
                        record.timestamp = timestamp;

                        // Bucket 1 shows a time-ago text, bucket 2 a day name, and any other value
                        // a short date.
                        int days = AppUtils.getDateBucket(timestamp);

                        record.dateBucket = days;

                        if (days == 1) {
                            record.timeText = AppUtils.formatTimeAgo(timestamp);
                        } else if (days == 2) {
                            record.timeText = AppUtils.getDayName(timestamp);
                        } else {
                            record.timeText = AppUtils.formatDateShort(timestamp);
                        }

                        String normalnumber = AppUtils.normalizePhoneNumber(currentAddress);

                        if (normalnumber.length() > 4) {

                            record.isNumber = true;

                            ArrayList contactArray = AppUtils.getContactNameAndId(currentAddress, appContext);

                            String contactName = (String) contactArray.get(0);

                            if (!contactName.equalsIgnoreCase("?")) {

                                // Display-only override: a contact is listed under category 26
                                // while its stored Category stays as is, and the icon and color
                                // below still come from the stored category.
                                if (!categoryId.equals("26")) {
                                    record.categoryId = 26;
                                    record.categoryName = getCategoryDisplay(26)[0];
                                }

                                record.displayName = (String) contactArray.get(0);
                                record.contactId = (String) contactArray.get(1);

                                Bitmap bitmap = AppUtils.getContactPhotoById(Integer.parseInt(record.contactId), appContext);

                                if (bitmap != null) {
                                    record.contactPhoto = bitmap;
                                }
                            }

                            record.categoryIconBitmap = mIconCache.loadBitmap(catarray[2], "icons");

                        } else {
                            record.categoryIconBitmap = mIconCache.loadBitmap(catarray[2], "icons");
                        }
                        record.readFlag = readFlag;
                        record.color = catarray[1];

                        if (select) {
                            record.selected = true;
                        }
                        conversation.add(record);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return conversation;
    }

    /**
     * Loads one page of a single category. Name, color and icon come from the cached category
     * list; getCategoryDisplay always returns a three-slot array, so the icon and color arguments
     * are always replaced, with nulls when the id is not cached. Category 24 also gathers rows
     * flagged Promo=1. Every record carries the requested id, name, color and one shared icon
     * bitmap. Errors end the page early.
     */
    public ArrayList loadCategoryConversations(int offset, int limit, boolean select, int myCatId, String icon, String color)
    {
        ArrayList conversation = new ArrayList();
        final BitmapCache mIconCache = new BitmapCache(appContext);

        conversation.clear();
        String[] catarrayInfo = getCategoryDisplay(myCatId);
        String catName;

        if (catarrayInfo.length > 0) {
            catName = catarrayInfo[0];
            color = catarrayInfo[1];
            icon = catarrayInfo[2];
        } else {
            catName = "";
        }

        Cursor cursor = null;
        try {

            // Loaded once for the page and shared by every record in it.
            Bitmap catIcon = mIconCache.loadBitmap(icon, "icons");

            String where_promos;

            if (myCatId == 24) {
                where_promos = " where 1=1 and (Category=" + myCatId + " OR Promo=1 ) and Deleted=0 and Block=0";
            } else {
                where_promos = " where Category=" + myCatId + " and Deleted=0 and Block=0";
            }

            String catQry = "select *,MAX(date) as maxdate ,Address AS Address from SMS";
            final String selectSms = catQry + where_promos + " group by Address order by maxdate DESC limit " + offset + "," + limit;

            cursor = database.rawQuery(selectSms, null);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    do {
                        String currentAddress = cursor.getString(cursor.getColumnIndex("Address"));
                        String readFlag = cursor.getString(cursor.getColumnIndex("Read"));
                        long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")));

                        int attendflag = cursor.getInt(cursor.getColumnIndex("Attend"));

                        MessageRecord record = new MessageRecord();
                        record.id = cursor.getString(cursor.getColumnIndex("_id"));

                        record.displayName = currentAddress;
                        record.address = currentAddress;

                        record.attend = attendflag;

                        record.timestamp = timestamp;
                        int days = AppUtils.getDateBucket(timestamp);
                        record.dateBucket = days;

                        if (days == 1) {
                            record.timeText = AppUtils.formatTimeAgo(timestamp);
                        } else if (days == 2) {
                            record.timeText = AppUtils.getDayName(timestamp);
                        } else {
                            record.timeText = AppUtils.formatDateShort(timestamp);
                        }

                        record.snippet = cursor.getString(cursor.getColumnIndex("Body"));
                        record.categoryIconBitmap = catIcon;

                        record.iconName = icon;

                        // Only addresses with more than four normalized characters get contact
                        // names and photos.
                        String normalnumber = AppUtils.normalizePhoneNumber(currentAddress);

                        if (normalnumber.length() > 4) {

                            record.isNumber = true;

                            ArrayList contactArray = AppUtils.getContactNameAndId(currentAddress, appContext);

                            String contactName = (String) contactArray.get(0);

                            if (!contactName.equalsIgnoreCase("?")) {
                                record.displayName = (String) contactArray.get(0);
                                record.contactId = (String) contactArray.get(1);

                                record.contactPhoto = AppUtils.getContactPhotoById(Integer.parseInt(record.contactId), appContext);
                            }
                        }

                        record.messageType = cursor.getString(cursor.getColumnIndex("Type"));
                        record.readFlag = readFlag;

                        record.color = color;
                        record.categoryName = catName;

                        // The requested id is kept even for promo rows gathered into 24.
                        record.categoryId = Integer.valueOf(myCatId);

                        if (select) {
                            record.selected = true;
                        }
                        conversation.add(record);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return conversation;
    }

    /**
     * Reads up to 50 UBOXLOG rows, newest timewrite first, starting at row offset page, so page 50
     * is the second screen rather than page fifty. When addresses are given only their rows are
     * returned. Each row becomes a MessageItem with a relative time. Errors return what was
     * gathered.
     */
    public ArrayList loadUboxLog(int page, String[] addArr)
    {
        ArrayList results = new ArrayList();

        Cursor cursor = null;

        try {
            String additional = "";
            String[] logArgs = null;

            if (addArr != null && addArr.length > 0) {
                String placeholders = "";
                String firstAddress = "";
                // One argument slot per address plus one more for the first address without its
                // country prefix.
                logArgs = new String[addArr.length + 1];

                for (int i = 0; i < addArr.length; i++) {
                    if (i == 0) {
                        placeholders = "?";
                        firstAddress = addArr[i];
                    } else {
                        placeholders += ",?";
                    }
                    logArgs[i] = addArr[i];
                }

                // Also match the first address in the form the table stores it.
                placeholders += ",?";
                // Example: addArr {x, y} gives placeholders ?,?,? and arguments x, y and the
                // stripped form of x.
                logArgs[addArr.length] = AppUtils.stripCountryPrefix(firstAddress);

                additional = " and Address IN (" + placeholders + ")";
            }

            String query = "select *from UBOXLOG where 1=1 " + additional + " order by timewrite DESC limit " + page + ",50";

            cursor = database.rawQuery(query, logArgs);

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                do {
                    String mobile = cursor.getString(cursor.getColumnIndex("Address"));
                    String content = cursor.getString(cursor.getColumnIndex("Body"));
                    String date = AppUtils.getRelativeTime(cursor.getLong(cursor.getColumnIndex("timewrite")), appContext);

                    MessageItem logRow = new MessageItem();

                    logRow.address = mobile;
                    logRow.body = content;
                    logRow.time = date;
                    results.add(logRow);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }
        return results;
    }

    /**
     * Returns a two-element list, read count then unread count, over address groups with a message
     * at or after since, judged by each group's newest row. Filters match the main feed except
     * that promo rows are not excluded. On error the counts reached so far are returned, e.g. [0,
     * 0] when the query itself fails.
     */
    public ArrayList countReadAndUnreadSince(long since)
    {
        int countRead = 0;
        int countUnread = 0;

        ArrayList valuesArr = new ArrayList();

        try {
            String where = " where Deleted=0 and Block=0 and (Category!=24 OR Follow!=0 ) and  type!=0  and Date >= " + since;

            String query = "select *,MAX(date) AS mxdate from SMS" + where + " Group by Address order by mxdate desc";

            Cursor cursorStats = database.rawQuery(query, null);

            if (cursorStats.getCount() > 0) {

                cursorStats.moveToFirst();
                do {
                    if (cursorStats.getInt(cursorStats.getColumnIndex("Read")) == 1) {
                        countRead++;
                    } else {
                        countUnread++;
                    }
                } while (cursorStats.moveToNext());
            }
        } catch (Exception ex) {

        }

        valuesArr.add(Integer.valueOf(countRead));
        valuesArr.add(Integer.valueOf(countUnread));

        return valuesArr;
    }

    public ArrayList loadThreadMessages(String[] numbers, String type, int category, String threadTitle, boolean senderMessage, int currentOffset, int limit)
    {
        String filterText = ActivitySenderFeeds.getInstance().filterText;

        ArrayList msgarray = new ArrayList();
        String address = "";
        String placeholders = "";
        ArrayList<String> threadArgs = new ArrayList<>();

        Cursor cursor = null;

        try {
            // The first number is also kept in address and used alone for the contact lookups
            // below.
            for (int i = 0; i < numbers.length; i++) {
                if (i == 0) {
                    placeholders = "?";
                    address = numbers[i];
                } else {
                    placeholders += ",?";
                }
                // Arguments are collected in placeholder order; the search arguments further down
                // must be appended after them.
                threadArgs.add(numbers[i]);
            }

            String filter;
            // Promo messages are told apart by their sms ids.
            try {
                if (promoIds.size() < 1) {
                    promoIds = getPromoSmsIds();
                }

                String tempIds = promoIds.toString().replace("[", "(").replace("]", ")");

                // Blank type or category 24 gives no filter. Otherwise type Promo, in any case,
                // keeps only promo ids, category 26 gets no filter, and anything else drops promo
                // ids; for example type Inbox, category 5 and promoIds [12, 40] give  and _id NOT
                // IN (12, 40).
                if (AppUtils.isBlank(type)) {
                    filter = "";
                } else if (category != 24) {
                    if (type.equalsIgnoreCase("Promo")) {
                        filter = " and _id IN " + tempIds;
                    } else if (category != 26) {
                        filter = " and _id NOT IN " + tempIds;
                    } else {
                        filter = "";
                    }
                } else {
                    filter = "";
                }
            } catch (Exception ex) {
                // If building the list fails, the thread is shown unfiltered.
                filter = "";
            }

            Uri inboxUri = Uri.parse("content://sms/");
            String[] projection = new String[]{"_id", "thread_id", "Address", "Date", "Body", "Type", "status", "Read"};

            // The selection closes the provider's bracket early to append a GROUP BY.
            if (!AppUtils.isBlank(filterText)) {
                String filterClause = " and (Address LIKE ? OR Body LIKE ? )";
                // Both LIKE arguments wrap the search text in %, so abc becomes %abc% and matches
                // anywhere in the address or body.
                threadArgs.add("%" + filterText + "%");
                threadArgs.add("%" + filterText + "%");

                // With search text the promo filter is not applied; the sort order carries the
                // paging, so Date DESC limit 20,10 skips twenty messages and returns ten.
                cursor = MyApplication.getAppContext().getContentResolver()
                        .query(inboxUri,
                                projection,
                                " type!=3 and Address IN (" + placeholders + ") " + filterClause + ") GROUP BY (_id ",
                                threadArgs.toArray(new String[0]),
                                "Date DESC limit " + currentOffset + "," + limit);
            }
            else {
                // With two numbers the selection reads  type!=3 and Address IN (?,?)  plus the
                // filter, then ) GROUP BY (_id , and the provider's own surrounding brackets
                // complete it.
                cursor = MyApplication.getAppContext().getContentResolver()
                        .query(inboxUri,
                                projection,
                                " type!=3 and Address IN (" + placeholders + ") " + filter + ") GROUP BY (_id ",
                                threadArgs.toArray(new String[0]),
                                "Date DESC limit " + currentOffset + "," + limit);
            }

            boolean isContact = false;
            Bitmap bitmap = null;

            // Category 26 numbers always show the contact icon and try the photo by number; other
            // numbers are first checked for a contact name before the photo is fetched.
            if (category == 26) {
                if (AppUtils.normalizePhoneNumber(address).length() > 4) {
                    isContact = true;
                    try {
                        bitmap = AppUtils.getContactPhotoByNumber(appContext, address);
                    } catch (Exception ex1) {
                        bitmap = null;
                    }
                }
            } else {
                if (AppUtils.normalizePhoneNumber(address).length() > 4) {
                    // Category 0 with a phone number is treated as the contacts category 26 for
                    // the rest of the method, which also disables the promo tagging below.
                    if (category == 0) {
                        category = 26;
                    }
                    isContact = true;
                    try {
                        if (!AppUtils.getContactName(address, appContext).equals("?")) {
                            bitmap = AppUtils.getContactPhotoByNumber(appContext, address);
                        }
                    } catch (Exception ex1) {
                        bitmap = null;
                    }
                }
            }

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                final BitmapCache mIconCache = new BitmapCache(MyApplication.getAppContext());

                do {
                    MessageItem conversation = new MessageItem();

                    conversation.id = cursor.getString(cursor.getColumnIndex("_id"));
                    cursor.getLong(cursor.getColumnIndex("thread_id"));
                    conversation.address = cursor.getString(cursor.getColumnIndex("Address"));

                    conversation.displayAddress = conversation.address;
                    // 1 when SMS_PROPERTY flags this provider id as attend-to, else 0.
                    conversation.flagged = hasAttend(conversation.id);

                    String tempMsg = cursor.getString(cursor.getColumnIndex("Body"));
                    // Newlines become <br /> so Html.fromHtml turns them back into line breaks;
                    // fromHtml also decodes entities and drops any tags present in the body.
                    tempMsg = tempMsg.replaceAll("\\n", "<br />");
                    tempMsg = Html.fromHtml(tempMsg).toString();

                    conversation.body = tempMsg;
                    // Provider delivery status, passed through as an int.
                    conversation.deliveryStatus = cursor.getInt(cursor.getColumnIndex("status"));
                    conversation.type = cursor.getString(cursor.getColumnIndex("Type"));
                    // 0 unless senderMessage is true, which gives every row of this call direction
                    // 1.
                    conversation.direction = 0;

                    if (senderMessage) {
                        conversation.direction = 1;
                    }

                    conversation.label = threadTitle;
                    conversation.showIcon = isContact;
                    conversation.photoBitmap = bitmap;

                    conversation.category = category;

                    // Promo messages show the promo category.
                    if (category != 26 && category != 0 && promoIds.contains(conversation.id)) {
                        conversation.category = 24;
                        // 1 when the sender is followed, else 0.
                        conversation.promoState = isFollowed(address) ? 1 : 0;
                    }

                    // getCategoryDisplay order: name, color, icon.
                    String[] catArr = getCategoryDisplay(conversation.category);
                    conversation.categoryName = catArr[0];
                    conversation.color = catArr[1];

                    String icondisplay = catArr[2];
                    conversation.iconName = icondisplay;

                    if (icondisplay != "") {
                        conversation.iconBitmap = mIconCache.loadBitmap(icondisplay, "icons");
                    } else {
                        conversation.iconBitmap = null;
                    }

                    conversation.time = AppUtils.formatTimeAgo(Long.parseLong(cursor.getString(cursor.getColumnIndex("Date"))));

                    Long time = System.currentTimeMillis();

                    // The pattern has no year, so labels compare month and day only; the previous
                    // day is found by parsing today's label back and subtracting one day.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM d");

                    String today = sdf.format(time);
                    String dayLabel = sdf.format(Long.valueOf(Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")))));

                    Date dt1 = sdf.parse(today);
                    Calendar c = Calendar.getInstance();
                    c.setTime(dt1);
                    c.add(Calendar.DATE, -1);
                    String yesterday = sdf.format(c.getTime());

                    // A message whose month-and-day text equals today's becomes Today, one equal
                    // to the previous day becomes Yesterday, and any other keeps its month-and-day
                    // text.
                    if (dayLabel.equalsIgnoreCase(today)) {
                        dayLabel = "Today";
                    } else if (dayLabel.equalsIgnoreCase(yesterday)) {
                        dayLabel = "Yesterday";
                    }

                    conversation.groupKey = dayLabel;
                    conversation.dateText = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                            .format(Long.valueOf(Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")))));
                    // Raw milliseconds, kept alongside the formatted texts.
                    conversation.date = cursor.getLong(cursor.getColumnIndex("Date"));

                    msgarray.add(conversation);

                } while (cursor.moveToNext());

            } else if (currentOffset == 0 && !AppUtils.isBlank(filterText) && msgarray.size() < 1) {
                // The filter matched nothing, so load again without it.
                ActivitySenderFeeds.getInstance().filterText = "";
                // The shared search text is cleared first, so the repeated call takes the
                // unfiltered branch and cannot recurse again; only the first page (offset 0) falls
                // back this way.
                msgarray = loadThreadMessages(numbers, type, category, threadTitle, senderMessage, currentOffset, limit);
            }

        } catch (Exception e) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return msgarray;
    }

    /**
     * Lists sender keys (AddressAb values) that are either unknown numbers never written to or
     * non-number sender ids, each once, in order of their newest message. The query always reads
     * the 300 newest keys regardless of the limit and offset arguments. Errors return the pairs
     * gathered so far.
     */
    public List loadSenderSummaries(int limit, int offset)
    {
        Cursor cursor = null;

        List senders = new ArrayList();
        List addresses = new ArrayList();

        try {
            // Grouping by the AddressAb alias merges rows of one normalized number even when their
            // display Address differs.
            String sendersQry = "select Address,date,MAX(date) as maxdate ,AddressAb AS abAddress from SMS group by abAddress order by maxdate DESC limit 0,300";

            cursor = database.rawQuery(sendersQry, null);

            if (cursor != null)
            {
                cursor.moveToFirst();

                if (cursor.getCount() > 0)
                {
                    do {
                        String address = cursor.getString(cursor.getColumnIndex("abAddress"));

                        if (AppUtils.normalizePhoneNumber(address).length() > 4)
                        {
                            // Only unknown numbers that we never sent to.
                            if (AppUtils.getContactNameAndId(address, appContext).get(0).equalsIgnoreCase("?")
                                    && !hasReceivedSms(address))
                            {
                                // Each pair holds the key in first and an empty second.
                                NamePair np = new NamePair();
                                np.first = address;
                                np.second = "";
                                // addresses mirrors senders, so a key already listed is caught by
                                // a plain contains check.
                                if (!addresses.contains(np.first)) {
                                    addresses.add(np.first);
                                    senders.add(np);
                                }
                            }
                        }
                        else
                        {
                            NamePair np = new NamePair();
                            // Sender ids are lowercased before the duplicate check, so BANK and
                            // bank appear once.
                            np.first = address.toLowerCase();
                            np.second = "";
                            if (!addresses.contains(np.first)) {
                                addresses.add(np.first);
                                senders.add(np);
                            }
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }
        return senders;
    }

    /**
     * Runs CategoryReadRunnable for the category on a new plain thread.
     */
    public void startCategoryRead(int category)
    {
        new Thread(new CategoryReadRunnable(this, category)).start();
    }

    /**
     * Flags a message as attend-to: every local row of the sender, matched by Address, by
     * AddressAb, or by AddressAb without the country prefix, gets Attend=1; the message's
     * SMS_PROPERTY row records the attend type; then a background sync starts. A blank sender does
     * nothing, and errors are swallowed after whichever step they hit.
     */
    public void attendMessage(int msgId, String fromField, int typeAttend)
    {
        try {
            if (!AppUtils.isBlank(fromField)) {

                String clause = "Address LIKE ? OR AddressAb LIKE ? OR AddressAb LIKE ?";
                ContentValues sql = new ContentValues();
                sql.put("Attend", Integer.valueOf(1));
                database.update("SMS", sql, clause, new String[]{fromField, fromField, AppUtils.stripCountryPrefix(fromField)});

                setSmsProperty(msgId, true, "attendto", typeAttend);
                startAttendSync(msgId, fromField);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Inserts a category whose id doubles as its initial sort position and whose timewrite is now.
     * SQLiteDatabase.insert returns -1 instead of throwing when the id already exists, so a
     * duplicate is dropped without notice.
     */
    public void insertCategory(int id, String catName, String icon, String color)
    {
        try {
            long currentTime = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("_id", Integer.valueOf(id));
            values.put("name", catName);
            values.put("uboxicons", icon);
            values.put("uboxcolorcodes", color);
            values.put("timewrite", Long.valueOf(currentTime));
            values.put("colorder", Integer.valueOf(id));

            database.insert("CATEGORY", null, values);

        } catch (Exception lte) {

        }
    }

    /**
     * Writes one flag of a provider message into SMS_PROPERTY, updating the row for smsId or
     * inserting one with the message's address. which selects the flag: promo sets Promo, attendto
     * sets Attend and TypeAttend. With any other value the values stay empty, so the update path
     * throws and is ignored while the insert path stores only Address and smsId. Booleans are
     * stored as 1 or 0.
     */
    public void setSmsProperty(int smsId, boolean value, String which, int typeAttend)
    {
        try {
            ContentValues values = new ContentValues();

            if (which.equals("promo")) {
                values.put("Promo", Boolean.valueOf(value));
            } else if (which.equals("attendto")) {
                values.put("Attend", Boolean.valueOf(value));
                values.put("TypeAttend", Integer.valueOf(typeAttend));
            }

            if (hasSmsProperty(smsId)) {
                database.update("SMS_PROPERTY", values, "smsId=" + smsId, null);
            } else {
                // The address is read from the provider at insert time; an unknown id stores an
                // empty string.
                values.put("Address", getAddressById(smsId));
                values.put("smsId", Integer.valueOf(smsId));

                database.insert("SMS_PROPERTY", null, values);
            }
        } catch (Exception sqlE) {
        }
    }

    /**
     * Writes status 1 on the provider row with this id and, when a thread screen is open, tells it
     * to show the message as sent.
     */
    public void markSmsSent(String msgId)
    {
        try {
            ContentValues values = new ContentValues();
            values.put("status", Integer.valueOf(1));

            MyApplication.getAppContext().getContentResolver().update(Uri.parse("content://sms/"), values, "_id=" + msgId, null);

            if (ActivitySenderFeeds.getInstance() != null)
            {
                ActivitySenderFeeds.getInstance().markMessageSent(msgId);
            }
        } catch (Exception sqlE) {

        }
    }

    /**
     * Starts ConversationReadTask; a failure to start it is ignored.
     */
    public void startConversationRead(String mode, int category)
    {
        try {
            new ConversationReadTask(this, category, mode).execute(new Void[0]);
        } catch (Exception ex) {

        }
    }

    /**
     * Soft-deletes a sender: local rows whose Address equals it or whose comma-separated Sender
     * list contains it get Deleted=1. Nothing is removed from the provider.
     */
    public void deleteSenderMessages(String address, int actiontype, String[] messageIds)
    {
        try {
            // Sender may hold several comma separated numbers.
            String where = "Address LIKE ? OR Sender LIKE ? OR Sender LIKE ? OR Sender LIKE ? OR Sender LIKE ?";

            ContentValues conValues = new ContentValues();
            conValues.put("Deleted", Integer.valueOf(1));
            database.update("SMS", conValues, where,
                    new String[]{address, address, "%," + address, address + ",%", "%," + address + ",%"});

        } catch (Exception sqlEx) {

        }
    }

    public void queueOutgoingSms(String recipient, String body, int subscriptionId)
    {
        if (AppUtils.isBlank(recipient) || recipient.length() < 3)
            return;

        boolean isPhoneNumber = true;

        // Numbers with more than four normalized characters are stored normalized; shorter sender
        // ids are kept as typed.
        String phoneNumber = AppUtils.normalizePhoneNumber(recipient);

        try {
            if (phoneNumber.length() > 4) {
                lastAddress = phoneNumber;
            } else {
                lastAddress = recipient;
                isPhoneNumber = false;
            }

            lastBody = body;

            ContentValues smsValues = new ContentValues();

            smsValues.put("address", lastAddress);
            smsValues.put("body", lastBody);
            smsValues.put("read", Integer.valueOf(1));
            // MESSAGE_TYPE_QUEUED is the type value 6 that sendQueuedSms selects.
            smsValues.put("type", Integer.valueOf(Telephony.Sms.MESSAGE_TYPE_QUEUED));

            MyApplication.getAppContext().getContentResolver().insert(Uri.parse("content://sms/"), smsValues);

            // Refreshes the local SMS row so the feed shows the outgoing text as the latest
            // message of this address.
            updateLastMessage(lastAddress);

            // sendQueuedSms turns the flag on when it finds a queued message; while it is on,
            // nothing is sent from here and the message waits in the queue.
            if (!MyApplication.getPremiumActive())
            {
                sendQueuedSms(subscriptionId);
            }

            if (isPhoneNumber) {
                startAttendReset(recipient);
            }

            if (MainFeedScreen.getInstance() != null)
            {
                MainFeedScreen.getInstance().loadNewestConversation();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Puts a provider message back into the queued state (type 6) and starts sending when the
     * premium-active flag is off. Not wrapped in a try, so provider errors reach the caller.
     */
    public void markSmsQueued(String currentFrom, String body, String msgId, int subscriptionId)
    {
        ContentValues values = new ContentValues();
        values.put("type", "6");
        MyApplication.getAppContext().getContentResolver().update(Uri.parse(
                "content://sms/"), values, "_id=" + msgId, null);

        if (!MyApplication.getPremiumActive()) {
            sendQueuedSms(subscriptionId);
        }
    }

    /**
     * Sets Read on every local row whose Address matches, ignoring ASCII case; the boolean is
     * stored as 1 or 0.
     */
    public void setReadForAddress(String address, boolean read)
    {
        try {
            ContentValues sql = new ContentValues();
            String clause = "Address LIKE ?";
            sql.put("Read", Boolean.valueOf(read));
            database.update("SMS", sql, clause, new String[]{address});

        } catch (Exception e) {

        }
    }

    /**
     * Stores each category's list position as colorder, so the first item gets 0; pseudo entries
     * with negative ids match no row and change nothing.
     */
    public void updateCategoryOrder(ArrayList categories)
    {
        try {
            if (categories.size() > 0) {
                for (int i = 0; i < categories.size(); i++) {

                    int catId = ((ThreadInfo) categories.get(i)).categoryId;

                    ContentValues values = new ContentValues();
                    values.put("colorder", Integer.valueOf(i));

                    database.update("CATEGORY", values, "_id=" + catId, null);
                }
            }
        } catch (Exception lte) {

        }
    }

    /**
     * For each address, sets Category directly and then calls moveAddressToCategory, which also
     * marks the rows moved, clears Promo and records a vote for built-in categories. A failure
     * affects only its own address.
     */
    public void moveAddressesToCategory(ArrayList addresses, int category)
    {
        for (int i = 0; i < addresses.size(); i++)
        {
            try {
                ContentValues values = new ContentValues();

                String where = "Address = ?";

                values.put("Category", Integer.valueOf(category));

                database.update("SMS", values, where, new String[]{(String) addresses.get(i)});

                moveAddressToCategory((String) addresses.get(i), category);

            } catch (Exception sqlEx) {

            }
        }
    }

    /**
     * Applies server business data to senders matched by AddressAb. A non-blank category_id always
     * replaces Category, including rows moved by hand. With a business_id the display Address
     * becomes the business name and BusinessId, P2A and Client are stored as integers. Each entry
     * runs in its own try, so a missing key or a non-numeric value skips only that entry; a
     * failure outside the loop is logged.
     */
    public void applyServerBusinesses(JSONArray entries)
    {
        try {
            if (entries.length() > 0) {
                for (int i = 0; i < entries.length(); i++) {

                    JSONObject entry = entries.getJSONObject(i);

                    try {
                        String businessId = entry.getString("business_id");
                        String currentAddr = entry.getString("sender");
                        String catId = entry.getString("category_id");

                        ContentValues values = new ContentValues();

                        if (!AppUtils.isBlank(catId)) {
                            values.put("Category", Integer.valueOf(catId));
                        }

                        String where = "AddressAb LIKE ?";
                        String[] whereArgs = new String[]{currentAddr};

                        if (!AppUtils.isBlank(businessId)) {

                            String businessName = entry.getString("business_name");
                            String jsonP2A = entry.getString("p2a");
                            String jsonClient = entry.getString("client");
                            if (jsonClient == null) {
                                jsonClient = "0";
                            }

                            values.put("Address", businessName);
                            values.put("BusinessId", Integer.valueOf(businessId));
                            values.put("P2A", Integer.valueOf(jsonP2A));
                            values.put("Client", Integer.valueOf(jsonClient));
                            database.update("SMS", values, where, whereArgs);

                        } else if (!AppUtils.isBlank(catId)) {
                            database.update("SMS", values, where, whereArgs);
                        }
                    } catch (Exception lte) {

                    }
                }
            }
        } catch (Exception ex) {
            startLogTask("", "error while updaing category in initialization");
        }
    }

    /**
     * Starts VoteResetTask with the server response; a failure to start it is ignored.
     */
    public void startVoteReset(JSONObject response)
    {
        try {
            new VoteResetTask(this, response).execute(new Void[0]);
        } catch (Exception ex) {

        }
    }

    /**
     * For each non-blank address, refreshes both the promo and the non-promo summary rows from the
     * provider. An error stops the remaining addresses.
     */
    public void updateLastMessages(String[] addArr)
    {
        try {
            for (int i = 0; i < addArr.length; i++) {

                String address = addArr[i];
                if (!AppUtils.isBlank(address)) {
                    updateLastPromo(address);
                    updateLastNonPromo(address);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * True when the local SMS table has no rows.
     */
    public boolean isSmsTableEmpty() {

        Cursor mcursor = database.rawQuery("SELECT count(*) FROM SMS", null);
        mcursor.moveToFirst();
        return mcursor.getInt(0) <= 0;
    }

    /**
     * Counts distinct addresses with at least one row Deleted=1; errors are logged and give 0.
     */
    public int countDeletedAddresses() {
        int count = 0;

        try {
            count = database.rawQuery("SELECT Deleted FROM SMS where Deleted=1 group by Address ", null).getCount();
        } catch (Exception e) {
            Log.i(" Count error", e.getMessage());
        }

        return count;
    }

    /**
     * Changes a provider message's type and moves its date to now, then refreshes the local
     * summary, the thread screen and the main feed. The id is first confirmed by a provider lookup
     * that also yields the address. Returns the confirmed id, or 0 when the message is not found
     * or the id is blank, since the else branch hands blank text to Integer.parseInt, which throws
     * into the catch.
     */
    public int updateSmsType(int smsType, String smsMsgId)
    {
        int foundSmsId = 0;

        Context mycontext = MyApplication.getAppContext();
        String matchedAddress = "";
        Cursor cursorA = null;

        try {
            if (!AppUtils.isBlank(smsMsgId)) {
                Uri inboxUri = Uri.parse("content://sms/");
                cursorA = mycontext.getContentResolver()
                        .query(inboxUri,
                                new String[]{"_id", "address", "date", "type"},
                                " address is not null and _id=" + smsMsgId,
                                null,
                                " date DESC limit 0,1");

                if (cursorA != null && cursorA.getCount() > 0) {
                    cursorA.moveToFirst();
                    foundSmsId = cursorA.getInt(cursorA.getColumnIndex("_id"));
                    matchedAddress = cursorA.getString(cursorA.getColumnIndex("Address"));
                } else {
                    matchedAddress = "";
                    foundSmsId = 0;
                }
            } else {
                foundSmsId = Integer.parseInt(smsMsgId);
                cursorA = null;
            }

            if (foundSmsId > 0) {

                long currentTime = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("type", Integer.valueOf(smsType));
                // Resetting the date moves the message to the newest position in every date-sorted
                // list.
                values.put("date", Long.valueOf(currentTime));

                MyApplication.getAppContext().getContentResolver()
                        .update(Uri.parse("content://sms/"), values, "_id=" + foundSmsId, null);

                // Rebuilds the local summary row of that address from the provider.
                updateLastMessage(matchedAddress);

                if (ActivitySenderFeeds.getInstance() != null)
                {
                    ActivitySenderFeeds.getInstance().updateMessageType("" + foundSmsId, "" + smsType);
                }

                if (MainFeedScreen.getInstance() != null) {
                    MainFeedScreen.getInstance().loadNewestConversation();
                }
            }
        } catch (Exception ex) {

        }

        if (cursorA != null) {
            cursorA.close();
        }

        return foundSmsId;
    }

    /**
     * Counts addresses with at least one unread, unfollowed promo row (Promo=1 or category 24)
     * newer than since. Errors return 0.
     */
    public int countPromoNewer(long since)
    {
        Cursor cursor = null;
        int returnCount = 0;
        try {
            String where = " where 1=1 and (Promo= 1 OR Category = 24 ) and Read =0  and Follow =0 and Date > " + since;

            String selectSms = "select *,MAX(date) as maxdate ,Address AS Address from SMS" + where + " group by Address order by maxdate DESC";

            cursor = database.rawQuery(selectSms, null);

            if (cursor != null) {
                returnCount = cursor.getCount();
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return returnCount;
    }

    /**
     * Returns the shared handle opened in the constructor.
     */
    public SQLiteDatabase getDatabase(Context context)
    {   return database;}

    /**
     * Loads one page of the trash: one record per Address that has any Deleted=1 row, newest
     * first. Allsenders is SQLite's group_concat of every Sender in the group, comma separated, so
     * rows with Sender a and b give a,b. Category styling uses getCategoryInfo's name, icon, color
     * order. Errors end the page early.
     */
    public ArrayList loadDeletedConversations(int offset, int limit, boolean select)
    {
        ArrayList conversations = new ArrayList();

        final BitmapCache mIconCache = new BitmapCache(appContext);
        Cursor cursor = null;

        try {
            final String selectSms = "select *,MAX(date) as maxdate ,Address AS Address ,group_concat(Sender) as Allsenders from SMS where Deleted=1 group by Address order by maxdate DESC limit " + offset + "," + limit;
            cursor = database.rawQuery(selectSms, null);

            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {

                    do {
                        String currentAddress = cursor.getString(cursor.getColumnIndex("Address"));
                        String readFlag = cursor.getString(cursor.getColumnIndex("Read"));

                        String allsenders = cursor.getString(cursor.getColumnIndex("Allsenders"));
                        long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")));
                        String categoryId = cursor.getString(cursor.getColumnIndex("Category"));
                        MessageRecord record = new MessageRecord();
                        record.id = cursor.getString(cursor.getColumnIndex("_id"));

                        record.senders = allsenders;
                        record.displayName = currentAddress;
                        record.address = currentAddress;
                        record.categoryId = Integer.valueOf(categoryId);

                        String[] catarray = getCategoryInfo(categoryId);
                        record.categoryName = catarray[0];
                        record.timestamp = timestamp;

                        int days = AppUtils.getDateBucket(timestamp);

                        if (days == 1) {
                            record.timeText = AppUtils.formatTimeAgo(timestamp);
                        } else if (days == 2) {
                            record.timeText = AppUtils.getDayName(timestamp);
                        } else {
                            record.timeText = AppUtils.formatDateShort(timestamp);
                        }

                        record.snippet = cursor.getString(cursor.getColumnIndex("Body"));

                        String normalnumber = AppUtils.normalizePhoneNumber(currentAddress);

                        if (normalnumber.length() > 4) {

                            record.isNumber = true;

                            ArrayList contactArray = AppUtils.getContactNameAndId(currentAddress, appContext);

                            String contactName = (String) contactArray.get(0);

                            if (!contactName.equalsIgnoreCase("?")) {

                                record.displayName = (String) contactArray.get(0);
                                record.contactId = (String) contactArray.get(1);

                                Bitmap bitmap = AppUtils.getContactPhotoById(Integer.parseInt(record.contactId), appContext);

                                if (bitmap != null) {
                                    record.contactPhoto = bitmap;
                                }
                            }
                            record.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                        } else {
                            record.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                        }
                        record.messageType = cursor.getString(cursor.getColumnIndex("Type"));
                        record.readFlag = readFlag;
                        record.color = catarray[2];

                        if (select) {
                            record.selected = true;
                        }
                        conversations.add(record);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {

        }
        if (cursor != null) {
            cursor.close();
        }
        return conversations;
    }

    /**
     * Runs CategoryBlockRunnable on a new plain thread.
     */
    public void startCategoryBlock(int category)
    {
        new Thread(new CategoryBlockRunnable(this, category)).start();
    }

    /**
     * Renames and restyles a category by id; its sort order and timewrite stay.
     */
    public void updateCategory(int catId, String catName, String icon, String color)
    {
        try {
            ContentValues values = new ContentValues();
            String where = "_id = " + catId;
            values.put("name", catName);
            values.put("uboxicons", icon);
            values.put("uboxcolorcodes", color);
            database.update("CATEGORY", values, where, null);
        } catch (Exception ex) {

        }
    }

    /**
     * Clears Deleted on rows whose Address equals the argument exactly, which is case-sensitive,
     * unlike the LIKE matches elsewhere.
     */
    public void restoreAddress(String address)
    {
        try {
            ContentValues values = new ContentValues();
            values.put("Deleted", Integer.valueOf(0));
            String where = "Address= ?";
            database.update("SMS", values, where, new String[]{address});
        } catch (Exception ex) {

        }
    }

    /**
     * Soft-deletes a sender's rows; a nonzero category limits it to rows in that category, while 0
     * marks all of them.
     */
    public void deleteAddress(String address, int category)
    {
        try {
            String where = category != 0 && !AppUtils.isBlank("" + category)
                    ? "Address= ? and Category=" + category
                    : "Address= ?";
            ContentValues values = new ContentValues();
            values.put("Deleted", Integer.valueOf(1));
            database.update("SMS", values, where, new String[]{address});
        } catch (Exception ex) {

        }
    }

    /**
     * Keeps at most one draft per address in the provider: an existing draft (type 3) is deleted,
     * a new one is inserted when the trimmed text is not blank, and the local summary is
     * refreshed. A null address does nothing; text is trimmed before any check, so it must not be
     * null.
     */
    public void saveDraft(String address, String text)
    {
        Context context = MyApplication.getAppContext();
        String draftText = text.trim();
        if (address != null) {
            Cursor cursor = null;
            try {
                Uri draftUri = Uri.parse("content://sms/draft");
                cursor = context.getContentResolver()
                        .query(draftUri, new String[]{"_id", "address", "type"}, "type=3 and address=?", new String[]{address}, null);

                // One draft per address is kept, its old one goes first.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String draftId = cursor.getString(cursor.getColumnIndex("_id"));
                    context.getContentResolver().delete(Uri.parse("content://sms/"), "_id=" + draftId + " and type=3 ", null);
                }

                if (!AppUtils.isBlank(draftText)) {
                    ContentValues values = new ContentValues();
                    values.put("address", address);
                    values.put("body", draftText);
                    values.put("date", String.valueOf(System.currentTimeMillis()));
                    values.put("type", "3");
                    context.getContentResolver().insert(draftUri, values);
                }
                // Runs even when the text was blank, so clearing a draft also refreshes the
                // summary.
                updateLastMessage(address);
            } catch (Exception ex) {

            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets Follow on every row of the sender, matched by Address, Sender or AddressAb, and records
     * it as a pending vote: Register_vote=1 and Register_voteData holds a JSON object with fu, blk
     * and cat. Existing vote data keeps its other keys; for example
     * {"fu":"","blk":"Block","cat":""} becomes {"fu":"Follow","blk":"Block","cat":""}.
     * buildVotingJson later collects these rows.
     */
    public void setFollowed(String address, boolean followFlag)
    {
        JSONObject valuePool = new JSONObject();
        String where = "Address LIKE ? OR Sender LIKE ? OR AddressAb LIKE ?";

        try {
            String flag;
            if (followFlag) {
                flag = "Follow";
            } else {
                flag = "Unfollow";
            }

            // Existing vote data is looked up by exact Address only, while the update below
            // matches three columns.
            String existingData = getVotingData(address);

            if (!AppUtils.isBlank(existingData)) {
                valuePool = new JSONObject(existingData);
                valuePool.put("fu", flag);
            } else {
                valuePool.put("fu", flag);
                valuePool.put("blk", "");
                valuePool.put("cat", "");
            }

            String toUpdate = valuePool.toString();

            ContentValues values = new ContentValues();
            values.put("Follow", Boolean.valueOf(followFlag));
            values.put("Register_vote", Integer.valueOf(1));
            values.put("Register_voteData", toUpdate);

            database.update("SMS", values, where, new String[]{address, address, address});

        } catch (Exception ex) {

        }
    }

    /**
     * Returns the highest CATEGORY id, but never less than 100: with ids up to 27 the result is
     * 100, with 104 present it is 104. Errors also give 100.
     */
    public int getMaxCategoryId()
    {
        int maxId = 0;
        try {
            Cursor cursor = database.rawQuery("SELECT max(_id) from CATEGORY", new String[0]);
            if (cursor != null && cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.i(" Count error", e.getMessage());
        }
        // User categories start at 100.
        return maxId < 100 ? 100 : maxId;
    }

    /**
     * Loads the single record of one sender under a folder filter: 0 applies the main feed filter,
     * 24 the promo folder including Promo=1 rows, and any other id that category. If the record is
     * unread it is returned as read and every row of the sender is marked Read in the table, so
     * loading the record also clears its unread state.
     */
    public ArrayList loadConversationForAddress(String requestAddress, int catid)
    {
        Cursor cursor = null;
        ArrayList convo = new ArrayList();
        final BitmapCache mIconCache = new BitmapCache(appContext);

        try {
            String where_promos;

            if (catid == 0) {
                where_promos = " where Deleted=0 and Block=0 and (Category!=24 OR Follow!=0 ) and  type!=0 and (Promo!=1 OR Follow!=0 )";
            } else if (catid == 24) {
                where_promos = " where 1=1 and (Category=" + catid + " OR Promo=1 ) and Deleted=0 and Block=0";
            } else {
                where_promos = " where Category=" + catid + " and Deleted=0 and Block=0";
            }

            where_promos += " and Address=?";

            String qryFinal = "select *,MAX(date) AS mxdate from SMS" + where_promos + " Group by Address  order by mxdate DESC limit 0,1";

            cursor = database.rawQuery(qryFinal, new String[]{requestAddress});

            if (cursor != null) {

                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    do {
                        String currentAddress = cursor.getString(cursor.getColumnIndex("Address"));
                        String readFlag = cursor.getString(cursor.getColumnIndex("Read"));
                        String actualSender = cursor.getString(cursor.getColumnIndex("Sender"));
                        long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")));
                        int attendflag = cursor.getInt(cursor.getColumnIndex("Attend"));

                        String categoryId = cursor.getString(cursor.getColumnIndex("Category"));

                        // A promo row is styled as category 24 whatever its stored category.
                        if (cursor.getInt(cursor.getColumnIndex("Promo")) == 1) {
                            categoryId = "24";
                        }

                        MessageRecord record = new MessageRecord();

                        record.attend = attendflag;

                        record.id = cursor.getString(cursor.getColumnIndex("_id"));
                        record.senders = actualSender;
                        record.displayName = currentAddress;
                        record.address = currentAddress;

                        record.categoryId = Integer.valueOf(categoryId);

                        // getCategoryInfo order: name, icon, color.
                        String[] catarray = getCategoryInfo(categoryId);
                        record.categoryName = catarray[0];
                        record.timestamp = timestamp;

                        int days = AppUtils.getDateBucket(timestamp);

                        record.dateBucket = days;

                        if (days == 1) {
                            record.timeText = AppUtils.formatTimeAgo(timestamp);
                        } else if (days == 2) {
                            record.timeText = AppUtils.getDayName(timestamp);
                        } else {
                            record.timeText = AppUtils.formatDateShort(timestamp);
                        }

                        record.snippet = cursor.getString(cursor.getColumnIndex("Body"));

                        String normalnumber = AppUtils.normalizePhoneNumber(currentAddress);

                        if (normalnumber.length() > 4) {

                            record.isNumber = true;

                            ArrayList contactArray = AppUtils.getContactNameAndId(currentAddress, appContext);

                            String contactName = (String) contactArray.get(0);

                            if (!contactName.equalsIgnoreCase("?")) {

                                record.displayName = (String) contactArray.get(0);
                                record.contactId = (String) contactArray.get(1);

                                Bitmap bitmap = AppUtils.getContactPhotoById(Integer.parseInt(record.contactId), appContext);

                                if (bitmap != null) {
                                    record.contactPhoto = bitmap;
                                }
                            }

                            record.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                        } else {
                            record.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                        }
                        record.messageType = cursor.getString(cursor.getColumnIndex("Type"));
                        // '0' unread, '1' read
                        record.readFlag = readFlag;
                        record.color = catarray[2];

                        // A null Read value throws here, and the outer catch returns the list
                        // without this record.
                        if (record.readFlag.equals("0")) {
                            record.readFlag = "1";
                            getInstance(appContext).setReadForAddress(currentAddress, true);
                        }

                        convo.add(record);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception excep) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return convo;
    }

    /**
     * Runs CategoryDeleteRunnable on a new plain thread.
     */
    public void startCategoryDelete(int category)
    {
        new Thread(new CategoryDeleteRunnable(this, category)).start();
    }

    /**
     * Runs AttendanceSyncRunnable for the message and sender on a new plain thread.
     */
    public void startAttendSync(int smsId, String address)
    {
        new Thread(new AttendanceSyncRunnable(this, address, smsId)).start();
    }

    public void blockAddress(String address)
    {
        setBlocked(address, true);
    }

    /**
     * Writes a log entry through UboxLogTask in the background; a failure to start it is ignored.
     */
    public void startLogTask(String from, String msg)
    {
        try {
            new UboxLogTask(this, msg, from).execute(new Void[0]);
        } catch (Exception ex) {

        }
    }

    /**
     * Same shape as setFollowed, for the Block flag and the blk key: with no prior vote it stores
     * {"fu":"","blk":"Block","cat":""}, and existing data keeps its other keys. Blocked senders
     * drop out of every list query that filters on Block=0.
     */
    public void setBlocked(String address, boolean blockFlag)
    {
        ContentValues values = new ContentValues();
        JSONObject valuePool = new JSONObject();
        String where = "Address LIKE ? OR Sender LIKE ? OR AddressAb LIKE ?";

        try {
            String flag;
            if (blockFlag) {
                flag = "Block";
            } else {
                flag = "Unblock";
            }

            String existingData = getVotingData(address);

            if (!AppUtils.isBlank(existingData)) {
                valuePool = new JSONObject(existingData);
                valuePool.put("blk", flag);
            } else {
                valuePool.put("fu", "");
                valuePool.put("blk", flag);
                valuePool.put("cat", "");
            }

            String toUpdate = valuePool.toString();

            values.put("Block", Boolean.valueOf(blockFlag));
            values.put("Register_vote", Integer.valueOf(1));
            values.put("Register_voteData", toUpdate);

            database.update("SMS", values, where, new String[]{address, address, address});

        } catch (Exception ex) {

        }
    }

    /**
     * Returns at most one MessageItem: the newest summary row among rows matching the address as
     * Address, Sender or AddressAb, with Allsenders listing every Sender of its group. When
     * isContact is set the contact photo is loaded once. Body newlines become <br /> without being
     * decoded, label carries the row's Read value, and p2a comes from the P2A column.
     */
    public ArrayList loadThreadForAddress(String address, boolean isContact)
    {
        Bitmap avatarImage = null;
        ArrayList foundMessage = new ArrayList();

        try {
            String where1 = " where Address like ? OR Sender like ? OR AddressAb like ?";
            String qryFinal = "select *,MAX(Date) AS mxdate,group_concat(Sender) as Allsenders from SMS" + where1 + " Group by Address order by mxdate desc limit 0,1";

            Cursor cursor = database.rawQuery(qryFinal, new String[]{address, address, address});

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                if (isContact) {

                    ArrayList contactArray = AppUtils.getContactNameAndId(address, MyApplication.getAppContext());

                    if (!((String) contactArray.get(0)).equalsIgnoreCase("?")) {

                        String contactid = (String) contactArray.get(1);

                        if (!AppUtils.isBlank(contactid)) {
                            avatarImage = AppUtils.getContactPhotoById(Integer.parseInt(contactid), MyApplication.getAppContext());
                        }
                    }
                }

                final BitmapCache mIconCache = new BitmapCache(MyApplication.getAppContext());

                do {
                    MessageItem conversation = new MessageItem();

                    conversation.id = cursor.getString(cursor.getColumnIndex("_id"));
                    conversation.address = cursor.getString(cursor.getColumnIndex("Address"));
                    conversation.sender = cursor.getString(cursor.getColumnIndex("Sender"));
                    conversation.allSenders = cursor.getString(cursor.getColumnIndex("Allsenders"));
                    conversation.displayAddress = conversation.address;

                    // Here the id is a local SMS row _id, checked against smsId in SMS_PROPERTY.
                    conversation.flagged = hasAttend(conversation.id);

                    String tempMsg = cursor.getString(cursor.getColumnIndex("Body"));
                    tempMsg = tempMsg.replaceAll("\\n", "<br />");

                    conversation.body = tempMsg;
                    conversation.type = cursor.getString(cursor.getColumnIndex("Type"));
                    conversation.extraText = "";
                    conversation.label = cursor.getString(cursor.getColumnIndex("Read"));
                    conversation.p2a = cursor.getInt(cursor.getColumnIndex("P2A"));

                    conversation.showIcon = isContact;
                    conversation.photoBitmap = avatarImage;

                    conversation.category = cursor.getInt(cursor.getColumnIndex("Category"));
                    String[] catArr = getCategoryDisplay(conversation.category);
                    conversation.categoryName = catArr[0];
                    conversation.color = catArr[1];

                    String icondisplay = catArr[2];

                    conversation.iconName = icondisplay;

                    if (icondisplay != "") {
                        conversation.iconBitmap = mIconCache.loadBitmap(icondisplay, "icons");
                    } else {
                        conversation.iconBitmap = null;
                    }

                    conversation.time = AppUtils.formatTimeAgo(Long.parseLong(cursor.getString(cursor.getColumnIndex("Date"))));

                    Long time = System.currentTimeMillis();

                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM d");

                    String today = sdf.format(time);
                    String dayLabel = sdf.format(Long.valueOf(Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")))));

                    Date dt1 = sdf.parse(today);
                    Calendar c = Calendar.getInstance();
                    c.setTime(dt1);
                    c.add(Calendar.DATE, -1);
                    String yesterday = sdf.format(c.getTime());

                    if (dayLabel.equalsIgnoreCase(today)) {
                        dayLabel = "Today";
                    } else if (dayLabel.equalsIgnoreCase(yesterday)) {
                        dayLabel = "Yesterday";
                    }

                    conversation.groupKey = dayLabel;
                    conversation.dateText = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                            .format(Long.valueOf(Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")))));

                    foundMessage.add(conversation);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }

        return foundMessage;
    }

    /**
     * Sets timewrite of every category to five seconds before now; since loadCategories counts
     * unread messages with Date after timewrite, messages from those last five seconds still show
     * as new.
     */
    public void resetCategoryTimestamps()
    {
        try {
            // Take the time back by five seconds.
            long nowtime = System.currentTimeMillis() - 5000L;

            ContentValues values = new ContentValues();
            values.put("timewrite", Long.valueOf(nowtime));

            database.update("CATEGORY", values, null, null);

        } catch (Exception sqlE) {

        }
    }

    /**
     * Sets one category's timewrite to now, so the next count with that value starts from this
     * moment.
     */
    public void touchCategoryTime(int catId)
    {
        try {
            long currentTime = new Date(System.currentTimeMillis()).getTime();

            ContentValues values = new ContentValues();

            String where = "_id = " + catId;
            values.put("timewrite", Long.valueOf(currentTime));
            database.update("CATEGORY", values, where, null);

        } catch (Exception sqlE) {

        }
    }

    /**
     * Clears Block through setBlocked and records an Unblock vote.
     */
    public void unblockAddress(String address)
    {
        setBlocked(address, false);
    }

    /**
     * Moves a sender's rows, matched by exact Address, to a category; Moved=1 keeps
     * applyServerCategories from changing them back, and Promo=0 takes them out of the promo
     * folder. For ids below 100 the move is also stored as a pending vote under cat, merged into
     * existing data; moving to 5 with no prior vote stores {"fu":"","blk":"","cat":5}.
     */
    public void moveAddressToCategory(String address, int catId)
    {
        JSONObject myObject = new JSONObject();

        ContentValues values = new ContentValues();
        try {
            String where = "Address = ?";
            String[] whereArgs = new String[]{address};

            // Only built-in categories are reported as votes.
            if (catId < 100) {

                String existingData = getVotingData(address);

                if (!AppUtils.isBlank(existingData)) {
                    myObject = new JSONObject(existingData);
                    myObject.put("cat", catId);
                } else {
                    myObject.put("fu", "");
                    myObject.put("blk", "");
                    myObject.put("cat", catId);
                }

                String toUpdate = myObject.toString();

                values.put("Category", Integer.valueOf(catId));
                values.put("Moved", Integer.valueOf(1));
                values.put("Promo", Integer.valueOf(0));
                values.put("Register_vote", Integer.valueOf(1));
                values.put("Register_voteData", toUpdate);

                database.update("SMS", values, where, whereArgs);

            } else {

                values.put("Category", Integer.valueOf(catId));
                values.put("Moved", Integer.valueOf(1));
                values.put("Promo", Integer.valueOf(0));

                database.update("SMS", values, where, whereArgs);
            }
        } catch (Exception sqlE) {

        }
    }

    /**
     * Number of categories with exactly this name; errors are logged and give 0.
     */
    public int countCategoryByName(String category)
    {
        int returnCount = 0;

        try {
            String getTable = "SELECT * FROM CATEGORY where name= ?";

            returnCount = database.rawQuery(getTable, new String[]{category}).getCount();

        } catch (Exception e) {
            Log.i(" Count error", e.getMessage());
        }

        return returnCount;
    }

    /**
     * Returns the timewrite text of the first category whose timewrite is '0'. With no such row,
     * reading the empty cursor throws and the default "0" is returned.
     */
    public String getUnsyncedTimestamp()
    {
        Cursor cursor = null;
        String entry = "0";
        try {
            cursor = database.rawQuery("select * from CATEGORY where timewrite='0' limit 0,1", null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                entry = cursor.getString(cursor.getColumnIndex("timewrite"));
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return entry;
    }

    /**
     * Searches the provider for conversations matching a text: addresses containing it, plus every
     * phone number of contacts whose name contains it. Up to 50 address groups are read, newest
     * first. Each resolved display address appears once, and senders whose local category equals
     * currentFolder are skipped. Records get category styling, contact names and photos, and the
     * local read flag.
     */
    public ArrayList searchConversations(String address, int currentFolder)
    {
        ArrayList foundBase = new ArrayList();
        final BitmapCache mIconCache = new BitmapCache(appContext);
        ArrayList addrArrUnique = new ArrayList();
        Cursor cursor;

        try {
            ArrayList search = findContactPhones(address);

            String finalsearch = "";
            ArrayList<String> searchArgs = new ArrayList<>();

            if (search.size() > 0) {

                String allmobiles = "";
                for (int i = 0; i < search.size(); i++) {
                    if (allmobiles == "") {
                        allmobiles = "?";
                    } else {
                        allmobiles += ",?";
                    }
                    // One placeholder and argument per contact number; two numbers give Address IN
                    // (?,?) OR .
                    searchArgs.add((String) search.get(i));
                }

                finalsearch = "Address IN (" + allmobiles + ") OR ";
            }

            // Matches sender addresses; the selection appends a GROUP BY.
            String selection = finalsearch + "Address LIKE ? ) GROUP BY (Address";
            // The LIKE argument is added last to match its position after the IN list.
            searchArgs.add("%" + address + "%");
            final Uri smsUri = Uri.parse("content://sms/");

            cursor = appContext.getContentResolver()
                    .query(smsUri, new String[]{"_id", "Address", "Body", "Date", "Read", "Type"},
                            selection,
                            searchArgs.toArray(new String[0]),
                            "Date DESC  limit 0,50");
        } catch (Exception ex) {
            cursor = null;
        }

        if (cursor != null) {
            try {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    do {
                        String matchedAddress = cursor.getString(cursor.getColumnIndex("Address"));
                        long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")));

                        String returnPeriod = AppUtils.getRelativeTime(timestamp, appContext);

                        String normalacc = AppUtils.stripCountryPrefix(matchedAddress);
                        // The stripped form is resolved to the display Address, so different
                        // formats of one sender dedupe together.
                        String betterNumber = resolveAddress(normalacc);

                        // The address is recorded before the folder check, so a skipped sender
                        // also blocks later rows of the same address.
                        if (!addrArrUnique.contains(betterNumber)) {

                            addrArrUnique.add(betterNumber);

                            final MessageRecord mMessage = new MessageRecord();

                            mMessage.id = cursor.getString(cursor.getColumnIndex("_id"));
                            mMessage.senders = matchedAddress;

                            // 0 when no local row has a nonzero category for the address.
                            mMessage.categoryId = getCategoryOfAddress(normalacc);

                            // Skip senders of the folder being shown.
                            if (mMessage.categoryId != currentFolder) {

                                String[] catarray = getCategoryInfo("" + mMessage.categoryId);
                                mMessage.categoryName = catarray[0];

                                mMessage.displayName = betterNumber;
                                mMessage.address = betterNumber;

                                if (returnPeriod.contains("Now") || returnPeriod.contains("minute ago") || returnPeriod.contains("minutes ago") || returnPeriod.contains("hours ago") || returnPeriod.contains("hour ago") || (7 >= Integer.parseInt(returnPeriod.replaceAll("\\D+", ""))))
                                {
                                    mMessage.timeText = returnPeriod;
                                } else {
                                    mMessage.timeText = AppUtils.formatDateShort(timestamp);
                                }

                                mMessage.snippet = cursor.getString(cursor.getColumnIndex("Body"));

                                if (AppUtils.normalizePhoneNumber(matchedAddress).length() > 4) {

                                    mMessage.isNumber = true;

                                    ArrayList contactArray = AppUtils.getContactNameAndId(matchedAddress, appContext);

                                    String contactName = (String) contactArray.get(0);

                                    if (!contactName.equalsIgnoreCase("?")) {

                                        mMessage.displayName = (String) contactArray.get(0);
                                        mMessage.contactId = (String) contactArray.get(1);

                                        Bitmap bitmap = AppUtils.getContactPhotoById(Integer.parseInt(mMessage.contactId), appContext);

                                        if (bitmap != null) {
                                            mMessage.contactPhoto = bitmap;
                                        }
                                    }

                                    mMessage.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                                } else {
                                    mMessage.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                                }

                                mMessage.messageType = cursor.getString(cursor.getColumnIndex("Type"));

                                // Read value of the sender's newest local row, as text.
                                mMessage.readFlag = "" + getReadFlag(betterNumber);

                                mMessage.color = catarray[2];

                                foundBase.add(mMessage);
                            }
                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {

            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return foundBase;
    }

    /**
     * Deletes only the CATEGORY row; SMS rows keep its id in Category.
     */
    public void deleteCategory(int myCatId)
    {
        try {
            String where = "_id = " + myCatId;
            database.delete("CATEGORY", where, null);
        } catch (Exception lte) {

        }
    }

    /**
     * Sets Attend on every row of the sender, matched by Address, Sender or AddressAb. A blank
     * address does nothing.
     */
    public void setAttendFlag(String toAddress, boolean flag)
    {
        try {
            if (!AppUtils.isBlank(toAddress)) {

                String where = "Address LIKE ? OR Sender LIKE ? OR AddressAb LIKE ?";

                ContentValues values = new ContentValues();
                values.put("Attend", Boolean.valueOf(flag));
                database.update("SMS", values, where, new String[]{toAddress, toAddress, toAddress});
            }
        } catch (Exception sqlE) {

        }
    }

    /**
     * Totals new senders over categories with notification=1, in colorder order. Each category's
     * own timewrite is the threshold unless a last sync time is stored.
     */
    public int countNotifications()
    {
        Cursor cursor = null;
        int cnt = 0;
        try {
            long timeStamp = AppPreferences.getInstance(MyApplication.getAppContext()).getLastSyncTime();

            String selectSms = "select * from CATEGORY where notification=1 order by colorder ASC";
            cursor = database.rawQuery(selectSms, null, null);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    do {
                        int mycatId = cursor.getInt(cursor.getColumnIndex("_id"));
                        String dateTimeOld = cursor.getString(cursor.getColumnIndex("timewrite"));

                        // A stored sync time replaces every category's timewrite, and being
                        // nonzero it makes countCategorySenders count only unread rows after it.
                        if (timeStamp != 0) {
                            dateTimeOld = "" + timeStamp;
                        }

                        cnt += countCategorySenders(mycatId, dateTimeOld);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return cnt;
    }

    /**
     * timewrite of one category as a long, or 0 when the id is not found.
     */
    public long getCategoryTimestamp(int catId)
    {
        long valueToReturn = 0;
        try {
            String query = "select *from CATEGORY where _id=" + catId;

            Cursor cursor = database.rawQuery(query, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                valueToReturn = cursor.getLong(cursor.getColumnIndex("timewrite"));
            }
        } catch (Exception ex) {

        }

        return valueToReturn;
    }

    /**
     * Returns Register_voteData of the first row with this exact Address and a pending vote, or an
     * empty string.
     */
    public String getVotingData(String address)
    {
        String valueToReturn = "";

        try {
            String query = "select *from SMS where Register_vote!=0 and Address=?";

            Cursor cursor = database.rawQuery(query, new String[]{address}, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                valueToReturn = cursor.getString(cursor.getColumnIndex("Register_voteData"));
            }
        } catch (Exception ex) {

        }

        return valueToReturn;
    }

    /**
     * Paged search in three passes: address and contact-name matches from the provider, ten per
     * page, newest first; body matches from the provider, ten per page, ordered by address; then
     * searchMessages on the local table, five per page. The first two passes share addrArrUnique,
     * so a sender found by address is not repeated by body, and local results whose display name
     * equals one already found are dropped. Results keep pass order.
     */
    public ArrayList searchSmsPage(String address, int offset)
    {
        ArrayList foundBase = new ArrayList();
        final BitmapCache mIconCache = new BitmapCache(appContext);
        ArrayList addrArrUnique = new ArrayList();
        Cursor cursor = null;

        try
        {
            ArrayList nameWithNumber = findContactPhones(address);

            String finalsearch = "";
            ArrayList<String> pageArgs = new ArrayList<>();

            if (nameWithNumber.size() > 0) {

                String allmobiles = "";
                for (int i = 0; i < nameWithNumber.size(); i++) {

                    // The first contact number adds two arguments, the number and its form without
                    // country prefix; later numbers add one each. Numbers n1 and n2 give ?,?,?
                    // with n1, stripped n1 and n2.
                    if (allmobiles == "") {
                        allmobiles = "?,?";
                        pageArgs.add((String) nameWithNumber.get(i));
                        pageArgs.add(AppUtils.stripCountryPrefix((String) nameWithNumber.get(i)));
                    } else {
                        allmobiles += ",?";
                        pageArgs.add((String) nameWithNumber.get(i));
                    }
                }

                finalsearch = "Address IN (" + allmobiles + ") OR ";
            }

            // Matches sender addresses; the selection appends a GROUP BY.
            String selection = finalsearch + "Address LIKE ? ) GROUP BY (Address";
            pageArgs.add("%" + address + "%");
            final Uri smsUri = Uri.parse("content://sms/");
            // mxdate is the alias defined in the projection's first entry, which packs two columns
            // into one string.
            String sortOrder = " mxdate DESC  limit " + offset + ",10";

            cursor = appContext.getContentResolver()
                    .query(smsUri, new String[]{"_id, MAX(date) AS mxdate", "Address", "Body", "Date", "Read", "Type"},
                            selection,
                            pageArgs.toArray(new String[0]),
                            sortOrder);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    do {
                        String matchedAddress = cursor.getString(cursor.getColumnIndex("Address"));
                        long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")));

                        String returnPeriod = AppUtils.getRelativeTime(timestamp, appContext);

                        String normalnumber = AppUtils.normalizePhoneNumber(matchedAddress);

                        String normalacc;

                        // Numbers use their normalized form, sender ids their stripped raw form,
                        // before resolving to the display Address.
                        if (normalnumber.length() > 4) {
                            normalacc = normalnumber;
                        } else {
                            normalacc = AppUtils.stripCountryPrefix(matchedAddress);
                        }
                        String betterNumber = resolveAddress(normalacc);

                        if (!addrArrUnique.contains(betterNumber)) {

                            addrArrUnique.add(betterNumber);

                            final MessageRecord mMessage = new MessageRecord();

                            mMessage.id = cursor.getString(cursor.getColumnIndex("_id"));
                            mMessage.senders = matchedAddress;

                            mMessage.categoryId = getCategoryOfAddress(normalacc);

                            String[] catarray = getCategoryInfo("" + mMessage.categoryId);
                            mMessage.categoryName = catarray[0];

                            mMessage.displayName = betterNumber;
                            mMessage.address = betterNumber;

                            if (returnPeriod.contains("Now") || returnPeriod.contains("minute ago") || returnPeriod.contains("minutes ago") || returnPeriod.contains("hours ago") || returnPeriod.contains("hour ago") || (7 >= Integer.parseInt(returnPeriod.replaceAll("\\D+", ""))))
                            {
                                mMessage.timeText = returnPeriod;
                            } else {
                                mMessage.timeText = AppUtils.formatDateShort(timestamp);
                            }

                            mMessage.snippet = cursor.getString(cursor.getColumnIndex("Body"));
                            // Removes <br /> markers that may sit in the body text.
                            mMessage.snippet = mMessage.snippet.replaceAll("<br />", "");

                            if (normalnumber.length() > 4) {

                                mMessage.isNumber = true;

                                ArrayList contactArray = AppUtils.getContactNameAndId(normalnumber, appContext);

                                String contactName = (String) contactArray.get(0);

                                if (!contactName.equalsIgnoreCase("?")) {

                                    mMessage.displayName = (String) contactArray.get(0);
                                    mMessage.contactId = (String) contactArray.get(1);

                                    Bitmap bitmap = AppUtils.getContactPhotoById(Integer.parseInt(mMessage.contactId), appContext);

                                    if (bitmap != null) {
                                        mMessage.contactPhoto = bitmap;
                                    }
                                }

                                mMessage.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                            } else {
                                mMessage.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                            }

                            mMessage.messageType = cursor.getString(cursor.getColumnIndex("Type"));

                            mMessage.readFlag = "" + getReadFlag(betterNumber);

                            mMessage.color = catarray[2];

                            foundBase.add(mMessage);
                        }

                    } while (cursor.moveToNext());
                }
            }

            // Second pass scans message bodies.
            String bodySelection = "Body LIKE ?) GROUP BY (Address";

            final Uri bodySmsUri = Uri.parse("content://sms/");
            // Body matches are grouped per address and ordered by address, using the same offset
            // as the first pass.
            String bodySortOrder = "Address ASC  limit " + offset + ",10";

            cursor = appContext.getContentResolver()
                    .query(bodySmsUri, new String[]{"_id", "Address", "Body", "Date", "Read", "Type"},
                            bodySelection,
                            new String[]{"%" + address + "%"},
                            bodySortOrder);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    do {
                        String matchedAddress = cursor.getString(cursor.getColumnIndex("Address"));
                        long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")));

                        String returnPeriod = AppUtils.getRelativeTime(timestamp, appContext);

                        String normalnumber = AppUtils.normalizePhoneNumber(matchedAddress);

                        String normalacc;

                        if (normalnumber.length() > 4) {
                            normalacc = normalnumber;
                        } else {
                            normalacc = AppUtils.stripCountryPrefix(matchedAddress);
                        }
                        String betterNumber = resolveAddress(normalacc);

                        if (!addrArrUnique.contains(betterNumber)) {

                            addrArrUnique.add(betterNumber);

                            final MessageRecord mMessage = new MessageRecord();

                            mMessage.id = cursor.getString(cursor.getColumnIndex("_id"));
                            mMessage.senders = matchedAddress;

                            mMessage.categoryId = getCategoryOfAddress(normalacc);

                            String[] catarray = getCategoryInfo("" + mMessage.categoryId);
                            mMessage.categoryName = catarray[0];

                            mMessage.displayName = betterNumber;
                            mMessage.address = betterNumber;

                            if (returnPeriod.contains("Now") || returnPeriod.contains("minute ago") || returnPeriod.contains("minutes ago") || returnPeriod.contains("hours ago") || returnPeriod.contains("hour ago") || (7 >= Integer.parseInt(returnPeriod.replaceAll("\\D+", ""))))
                            {
                                mMessage.timeText = returnPeriod;
                            } else {
                                mMessage.timeText = AppUtils.formatDateShort(timestamp);
                            }

                            mMessage.snippet = cursor.getString(cursor.getColumnIndex("Body"));

                            if (normalnumber.length() > 4) {

                                mMessage.isNumber = true;

                                ArrayList contactArray = AppUtils.getContactNameAndId(normalnumber, appContext);

                                String contactName = (String) contactArray.get(0);

                                if (!contactName.equalsIgnoreCase("?")) {

                                    mMessage.displayName = (String) contactArray.get(0);
                                    mMessage.contactId = (String) contactArray.get(1);

                                    Bitmap bitmap = AppUtils.getContactPhotoById(Integer.parseInt(mMessage.contactId), appContext);

                                    if (bitmap != null) {
                                        mMessage.contactPhoto = bitmap;
                                    }
                                }

                                mMessage.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                            } else {
                                mMessage.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                            }

                            mMessage.messageType = cursor.getString(cursor.getColumnIndex("Type"));

                            mMessage.readFlag = "" + getReadFlag(betterNumber);

                            mMessage.color = catarray[2];

                            foundBase.add(mMessage);
                        }
                    } while (cursor.moveToNext());
                }
            }

            // Matches from the local table, without senders already found.
            ArrayList newGroup = searchMessages(address, offset);

            try {
                if (newGroup.size() > 0) {

                    for (int i = 0; i < newGroup.size(); i++) {

                        String addr1 = ((MessageRecord) newGroup.get(i)).displayName;

                        for (int j = 0; j < foundBase.size(); j++) {

                            if (addr1.equalsIgnoreCase(((MessageRecord) foundBase.get(j)).displayName)) {
                                // Removing shifts later elements down, so i steps back to re-check
                                // the element now at that index, and the inner loop stops.
                                newGroup.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }

            // Local results come after the provider results.
            foundBase.addAll(newGroup);

        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return foundBase;
    }

    /**
     * Builds the category list for the category screen in colorder order, leaving out 27, with
     * each entry's sender count since its timewrite. A starred entry (-6) goes first and an unread
     * entry (-2) last, so an empty table yields just those two. An exception inside the query
     * leaves out the pseudo entries as well.
     */
    public ArrayList loadCategories()
    {
        Cursor cursor = null;

        final BitmapCache mIconCache = new BitmapCache(appContext);

        ArrayList allCategories = new ArrayList();
        try {
            String selectSms = "select * from CATEGORY order by colorder ASC";

            cursor = database.rawQuery(selectSms, null, null);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    do {
                        ThreadInfo categoryData = new ThreadInfo();

                        String mycatId = cursor.getString(cursor.getColumnIndex("_id"));
                        String categoryName = cursor.getString(cursor.getColumnIndex("name"));
                        String categoryIcon = cursor.getString(cursor.getColumnIndex("uboxicons"));
                        String categoryColor = cursor.getString(cursor.getColumnIndex("uboxcolorcodes"));
                        int colorOrder = cursor.getInt(cursor.getColumnIndex("colorder"));
                        String dateOld = cursor.getString(cursor.getColumnIndex("timewrite"));

                        // Category 27 (unresolved) is left out here.
                        if (!mycatId.equals("27"))
                        {
                            categoryData.categoryId = Integer.parseInt(mycatId);
                            categoryData.title = categoryName;
                            categoryData.iconName = categoryIcon;
                            categoryData.color = categoryColor;
                            categoryData.iconBitmap = mIconCache.loadBitmap(categoryIcon, "icons");
                            categoryData.order = colorOrder;
                            categoryData.timeWrite = dateOld;
                            // countCategorySenders counts every sender when timewrite is "0",
                            // otherwise only unread ones after it.
                            categoryData.senderCount = countCategorySenders(categoryData.categoryId, dateOld);

                            allCategories.add(categoryData);
                        }

                    } while (cursor.moveToNext());
                }
            }

            // Unread entry at the end, id -2.
            ThreadInfo unreadCategoryData = new ThreadInfo();
            unreadCategoryData.categoryId = -2;
            allCategories.add(unreadCategoryData);

            // Starred entry at the front, id -6.
            ThreadInfo categoryData = new ThreadInfo();
            categoryData.categoryId = -6;
            allCategories.add(0, categoryData);

        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return allCategories;
    }

    /**
     * Searches the local SMS table for non-deleted rows whose Address or Body contains the text,
     * one row per Address, five per page from offset. Without an aggregate or ORDER BY, SQLite
     * picks which row of each group is returned and in what order the groups come.
     */
    public ArrayList searchMessages(String textSearch, int offset)
    {
        ArrayList searchBase = new ArrayList();

        final BitmapCache mIconCache = new BitmapCache(appContext);

        Cursor cursor = null;

        try {
            String address = "Address like ? OR Body like ? ";

            String sql = "select * from SMS  where Deleted=0 and (" + address + ") group by Address limit " + offset + ",5";

            cursor = database.rawQuery(sql, new String[]{"%" + textSearch + "%", "%" + textSearch + "%"}, null);

            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {

                    do {
                        String currentAddress = cursor.getString(cursor.getColumnIndex("Address"));
                        String currentMessage = cursor.getString(cursor.getColumnIndex("Body"));
                        String readFlag = cursor.getString(cursor.getColumnIndex("Read"));
                        String msgId = cursor.getString(cursor.getColumnIndex("_id"));
                        String smsType = cursor.getString(cursor.getColumnIndex("Type"));

                        long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")));

                        String returnPeriod = AppUtils.getRelativeTime(timestamp, appContext);
                        String normalnumber = AppUtils.normalizePhoneNumber(currentAddress);

                        final MessageRecord mMessage = new MessageRecord();

                        mMessage.categoryId = cursor.getInt(cursor.getColumnIndex("Category"));

                        String[] catarray = getCategoryInfo("" + mMessage.categoryId);
                        mMessage.categoryName = catarray[0];

                        if (returnPeriod.contains("Now") || returnPeriod.contains("minute ago") || returnPeriod.contains("minutes ago") || returnPeriod.contains("hours ago") || returnPeriod.contains("hour ago") || (7 >= Integer.parseInt(returnPeriod.replaceAll("\\D+", ""))))
                        {
                            mMessage.timeText = returnPeriod;
                        } else {
                            mMessage.timeText = AppUtils.formatDateShort(timestamp);
                        }

                        mMessage.displayName = currentAddress;
                        mMessage.address = currentAddress;

                        mMessage.snippet = currentMessage;

                        if (normalnumber.length() > 4) {

                            mMessage.isNumber = true;

                            ArrayList contactArray = AppUtils.getContactNameAndId(normalnumber, appContext);

                            String contactName = (String) contactArray.get(0);

                            if (!contactName.equalsIgnoreCase("?")) {

                                mMessage.displayName = (String) contactArray.get(0);
                                mMessage.contactId = (String) contactArray.get(1);

                                Bitmap bitmap = AppUtils.getContactPhotoById(Integer.parseInt(mMessage.contactId), appContext);

                                if (bitmap != null) {
                                    mMessage.contactPhoto = bitmap;
                                }
                            }

                            mMessage.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                        } else {
                            mMessage.categoryIconBitmap = mIconCache.loadBitmap(catarray[1], "icons");
                        }

                        mMessage.color = catarray[2];

                        mMessage.messageType = smsType;

                        mMessage.readFlag = readFlag;

                        mMessage.id = msgId;

                        searchBase.add(mMessage);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return searchBase;
    }

    /**
     * Builds the vote upload {"votings":[{userId, address, senders, votes:[{fu, blk, cat}]}]} from
     * rows with a pending vote, one entry per Address; senders lists the group's distinct
     * AddressAb values. Votes on numbers that are contacts or that this device has written to are
     * cleared in the table and left out. Because org.json's put with null removes the key, the
     * result is {} when nothing qualifies or when a stored vote fails to parse.
     */
    public JSONObject buildVotingJson(int userId)
    {
        Cursor cursor = null;

        JSONObject mainObject = new JSONObject();
        JSONArray votings = new JSONArray();

        try {
            mainObject.put("votings", null);

            String qryFinal = "select *,group_concat(DISTINCT AddressAb) as Allsenders from SMS where Register_vote=1 and Register_voteData!='' group by Address";

            cursor = database.rawQuery(qryFinal, null);

            if (cursor != null) {

                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    do {
                        String currentAddress = cursor.getString(cursor.getColumnIndex("Address"));
                        String allsenders = cursor.getString(cursor.getColumnIndex("Allsenders"));
                        String currentSender = cursor.getString(cursor.getColumnIndex("Sender"));
                        String registervotedata = cursor.getString(cursor.getColumnIndex("Register_voteData"));

                        JSONObject voting = new JSONObject();

                        int processRow;

                        if (AppUtils.normalizePhoneNumber(currentSender).length() > 4) {

                            // Votes on known contacts or numbers we wrote to are dropped.
                            if (AppUtils.getContactNameAndId(currentSender, appContext).get(0).equalsIgnoreCase("?")
                                    && !hasReceivedSms(currentSender)) {
                                processRow = 1;
                            } else {
                                ContentValues orgValues = new ContentValues();

                                orgValues.put("Register_vote", Integer.valueOf(0));
                                orgValues.put("Register_voteData", "");
                                // Clears the pending vote on every row of this Address so it is
                                // not offered again.
                                database.update("SMS", orgValues, "Address LIKE ?", new String[]{currentAddress});
                                processRow = 0;
                            }
                        } else {
                            processRow = 1;
                        }

                        if (processRow != 0) {

                            // The stored data is a single JSON object, sent as a one-element votes
                            // array.
                            JSONObject valuePool = new JSONObject(registervotedata);
                            JSONArray votes = new JSONArray();
                            votes.put(valuePool);

                            voting.put("userId", userId);
                            voting.put("address", currentAddress);
                            voting.put("senders", allsenders);
                            voting.put("votes", votes);

                            votings.put(voting);
                        }

                    } while (cursor.moveToNext());

                    if (votings.length() > 0) {
                        mainObject.put("votings", votings);
                    }
                }
            }
        } catch (Exception ex) {
        }
        if (cursor != null) {
            cursor.close();
        }

        return mainObject;
    }

    /**
     * Returns name, icon and color of a category, in that order. A blank id or "0" is treated as
     * 27. When no row exists, reading the empty cursor throws and the array keeps three nulls. The
     * id is pasted into the SQL, so it must be numeric text.
     */
    public String[] getCategoryInfo(String categoryId)
    {
        Cursor cursor = null;

        if (AppUtils.isBlank(categoryId) || categoryId.equals("0")) {
            categoryId = "27";
        }

        String[] catInfo = new String[3];

        try {
            cursor = database.rawQuery("select * from CATEGORY where _id =" + categoryId, null, null);

            if (cursor != null) {
                cursor.moveToFirst();

                catInfo[0] = cursor.getString(cursor.getColumnIndex("name"));
                catInfo[1] = cursor.getString(cursor.getColumnIndex("uboxicons"));
                catInfo[2] = cursor.getString(cursor.getColumnIndex("uboxcolorcodes"));
            }
        } catch (Exception sql) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return catInfo;
    }

    /**
     * Same listing as loadCategories but including 27 and with every senderCount 0, so no
     * per-category count queries run; cachedCategories is filled from this.
     */
    public ArrayList loadCategoryList()
    {
        Cursor cursor = null;

        final BitmapCache mIconCache = new BitmapCache(appContext);

        ArrayList allCategories = new ArrayList();
        try {
            String selectSms = "select * from CATEGORY ORDER BY colorder ASC";

            cursor = database.rawQuery(selectSms, null, null);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    do {
                        ThreadInfo categoryData = new ThreadInfo();

                        String mycatId = cursor.getString(cursor.getColumnIndex("_id"));
                        String categoryName = cursor.getString(cursor.getColumnIndex("name"));
                        String categoryIcon = cursor.getString(cursor.getColumnIndex("uboxicons"));
                        String categoryColor = cursor.getString(cursor.getColumnIndex("uboxcolorcodes"));
                        int colorOrder = cursor.getInt(cursor.getColumnIndex("colorder"));
                        String dateOld = cursor.getString(cursor.getColumnIndex("timewrite"));

                        categoryData.categoryId = Integer.parseInt(mycatId);
                        categoryData.title = categoryName;
                        categoryData.iconName = categoryIcon;
                        categoryData.color = categoryColor;
                        categoryData.iconBitmap = mIconCache.loadBitmap(categoryIcon, "icons");
                        categoryData.order = colorOrder;
                        categoryData.timeWrite = dateOld;
                        categoryData.senderCount = 0;

                        allCategories.add(categoryData);

                    } while (cursor.moveToNext());
                }
            }

            // Unread entry at the end, id -2.
            ThreadInfo unreadCategoryData = new ThreadInfo();
            unreadCategoryData.categoryId = -2;
            allCategories.add(unreadCategoryData);

            // Starred entry at the front, id -6.
            ThreadInfo categoryData = new ThreadInfo();
            categoryData.categoryId = -6;
            allCategories.add(0, categoryData);

        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return allCategories;
    }

    /**
     * True when a category with exactly this name exists.
     */
    public boolean categoryNameExists(String catName)
    {
        String count = "SELECT count(*) FROM CATEGORY where name=?";
        Cursor mcursor = database.rawQuery(count, new String[]{catName});
        mcursor.moveToFirst();
        return mcursor.getInt(0) > 0;
    }

    /**
     * Looks up a category in cachedCategories and returns name, color and icon, in that order,
     * loading the cache on first use. Ids are compared as text. An unknown id leaves all three
     * slots null, and the pseudo entries -6 and -2 match with null fields.
     */
    public String[] getCategoryDisplay(int catid)
    {
        String[] foundData = new String[3];
        try {
            if (cachedCategories.size() < 1) {
                cachedCategories = loadCategoryList();
            }
            for (int i = 0; i < cachedCategories.size(); i++) {

                String current = "" + ((ThreadInfo) cachedCategories.get(i)).categoryId;

                if (current.equalsIgnoreCase("" + catid)) {
                    foundData[0] = ((ThreadInfo) cachedCategories.get(i)).title;
                    foundData[1] = ((ThreadInfo) cachedCategories.get(i)).color;
                    foundData[2] = ((ThreadInfo) cachedCategories.get(i)).iconName;
                    break;
                }
            }
        } catch (Exception ex) {

        }

        return foundData;
    }

    /**
     * Maps a normalized key to the display Address of its row with the highest BusinessId, so a
     * business name wins over a plain number: rows for key 12345 with BusinessId 0 and Address
     * 12345 and with BusinessId 9 and Address Shop give Shop. Without a match, or with a blank
     * Address, the key is returned. The LIKE has no wildcards, so it matches the whole key,
     * ignoring ASCII case.
     */
    public String resolveAddress(String tempMatch)
    {
        String clause = " where AddressAb LIKE ?";

        String query = "select * from SMS" + clause + " and Address is not null order by BusinessId DESC limit 0,1 ";
        Cursor cursor = database.rawQuery(query, new String[]{tempMatch});

        String address;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            address = cursor.getString(cursor.getColumnIndex("Address"));
        } else {
            address = tempMatch;
        }

        if (!AppUtils.isBlank(address)) {
            tempMatch = address;
        }

        if (cursor != null) {
            cursor.close();
        }

        return tempMatch;
    }

    /**
     * One Record per blocked Address, showing the contact name for numbers found in contacts.
     */
    public ArrayList loadBlockedSenders()
    {
        Cursor cursor = null;
        ArrayList entries = new ArrayList();

        try {
            String query = "select * from SMS where Block=1 group by Address";
            cursor = database.rawQuery(query, null, null);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    do {
                        Record sender = new Record();

                        String smsId = cursor.getString(cursor.getColumnIndex("_id"));
                        String initialaddress = cursor.getString(cursor.getColumnIndex("Address"));

                        sender.id = smsId;
                        sender.address = initialaddress;
                        sender.displayName = initialaddress;

                        if (AppUtils.normalizePhoneNumber(initialaddress).length() > 4) {

                            ArrayList contactArray = AppUtils.getContactNameAndId(initialaddress, appContext);

                            if (!((String) contactArray.get(0)).equalsIgnoreCase("?")) {
                                sender.displayName = (String) contactArray.get(0);
                            }
                        }

                        entries.add(sender);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return entries;
    }

    /**
     * Sends the oldest queued (type 6) provider message through SmsManager, split into parts by
     * divideMessage. On KitKat and later it only sends when this app is the default SMS app,
     * otherwise it shows a toast. Subscription 0 uses the default manager; another id uses that
     * subscription's manager on API 22 and above, and below that nothing is sent. The
     * premium-active flag is turned on, then off when no queued message exists or sending throws;
     * on an exception a toast is shown and the message is marked failed.
     */
    public void sendQueuedSms(int subscriptionId)
    {
        Context mcontext = MyApplication.getAppContext();
        String id = "";
        Cursor cursor = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !AppUtils.isDefaultSmsApp(mcontext)) {
                Toast.makeText(mcontext, "Ubox is not default messaging app.", Toast.LENGTH_LONG).show();
                return;
            }

            MyApplication.setPremiumActive(true);

            // Oldest queued (type 6) message first.
            Uri inboxUri = Uri.parse("content://sms/");
            cursor = mcontext.getContentResolver()
                    .query(inboxUri,
                            new String[]{"_id", "body", "address", "date", "type"},
                            "Type=6 and address is not null",
                            null,
                            "Date ASC limit 1");

            if (cursor != null) {

                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    String address = cursor.getString(cursor.getColumnIndex("Address"));
                    String body = cursor.getString(cursor.getColumnIndex("Body"));

                    id = cursor.getString(cursor.getColumnIndex("_id"));
                    String type = cursor.getString(cursor.getColumnIndex("Type"));

                    ArrayList<PendingIntent> sentPendingIntents = new ArrayList<>();
                    ArrayList<PendingIntent> deliverPendingIntents = new ArrayList<>();

                    // The sent and delivered broadcasts carry the provider id as extra sid;
                    // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier intent for the
                    // same receiver.
                    PendingIntent pendingSentIntent = PendingIntent.getBroadcast(mcontext, 0, new Intent(mcontext, SmsSentReceiver.class).putExtra("sid", id), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    PendingIntent pendingDeliveredIntent = PendingIntent.getBroadcast(mcontext, 0, new Intent(mcontext, SmsDeliveredReceiver.class).putExtra("sid", id), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    SmsManager smsManager = SmsManager.getDefault();

                    ArrayList<String> messages = smsManager.divideMessage(body);

                    for (int i = 0; i < messages.size(); i++) {
                        // Every part gets the same two intents, so each part's result arrives with
                        // the same sid.
                        sentPendingIntents.add(i, pendingSentIntent);
                        deliverPendingIntents.add(i, pendingDeliveredIntent);
                    }

                    if (subscriptionId == 0) {
                        smsManager.sendMultipartTextMessage(address, null, messages, sentPendingIntents, deliverPendingIntents);
                    }
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        SmsManager.getSmsManagerForSubscriptionId(subscriptionId).sendMultipartTextMessage(address, null, messages, sentPendingIntents, deliverPendingIntents);
                    }

                    if (ActivitySenderFeeds.getInstance() != null)
                    {
                        // Passes the type read before sending, which is still 6.
                        ActivitySenderFeeds.getInstance().updateMessageType(id, type);
                    }

                    MyApplication.setPremiumActive(true);

                } else {
                    MyApplication.setPremiumActive(false);
                }
            } else {
                MyApplication.setPremiumActive(false);
            }
        } catch (Exception e) {

            MyApplication.setPremiumActive(false);

            Toast.makeText(mcontext, "SMS sending failed...", Toast.LENGTH_SHORT).show();

            // id is empty when the failure came before a message was read, in which case
            // updateSmsType changes nothing.
            updateSmsType(Telephony.Sms.MESSAGE_TYPE_FAILED, id);
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns address, business id and category of the row for this key with the highest
     * BusinessId, or the key with "0" and "0" when none exists. It has no try, so query errors
     * reach the caller.
     */
    public ArrayList getBusinessInfo(String justNumber)
    {
        ArrayList results = new ArrayList();

        String clause = " where AddressAb LIKE ?";
        String query = "select * from SMS" + clause + " and Address is not null order by BusinessId DESC limit 0,1 ";

        Cursor cursor = database.rawQuery(query, new String[]{justNumber});

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            String address = cursor.getString(cursor.getColumnIndex("Address"));
            String strbusinessId = cursor.getString(cursor.getColumnIndex("BusinessId"));
            String category = cursor.getString(cursor.getColumnIndex("Category"));

            results.add(address);
            results.add(strbusinessId);
            results.add(category);

        } else {
            results.add(justNumber);
            results.add("0");
            results.add("0");
        }

        if (cursor != null) {
            cursor.close();
        }

        return results;
    }

    /**
     * Removes the SMS_PROPERTY row of one provider id.
     */
    public void deleteSmsProperty(int smsId)
    {
        try {
            String filter = "smsId = " + smsId;
            database.delete("SMS_PROPERTY", filter, null);
        } catch (Exception ex) {

        }
    }

    /**
     * True when CATEGORY has no rows.
     */
    public boolean isCategoryTableEmpty()
    {
        Cursor mcursor = database.rawQuery("SELECT count(*) FROM CATEGORY", null);
        mcursor.moveToFirst();
        return mcursor.getInt(0) <= 0;
    }

    /**
     * Returns the nonzero category of a sender, matching Address against the argument and
     * AddressAb against its normalized form for numbers or its stripped form for sender ids; 0
     * when nothing matches. MAX without GROUP BY yields at most one row.
     */
    public int getCategoryOfAddress(String matchedAddress)
    {
        Cursor cursor = null;
        int categoryValue = 0;

        try
        {
            String normalnumber = AppUtils.normalizePhoneNumber(matchedAddress);

            String clause = " where (Address LIKE ? OR AddressAb LIKE ?) ";
            String reqMsg = "select *,MAX(Date) AS mxdate from SMS" + clause + " and Category!=0 order by mxdate desc limit 0,1";

            cursor = database.rawQuery(reqMsg, new String[]{matchedAddress,
                    (normalnumber.length() <= 4 ? AppUtils.stripCountryPrefix(matchedAddress) : normalnumber)});

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                do
                {
                    categoryValue = cursor.getInt(cursor.getColumnIndex("Category"));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return categoryValue;
    }

    /**
     * Returns promo senders joined with comma and space, e.g. a, b, c. Once the promo category has
     * a timewrite, only unread, unfollowed, unblocked promo rows after that time count; before
     * that, every unblocked promo sender with any dated message counts.
     */
    public String getPromoAddresses()
    {
        String promoAddresses = "";

        try {
            long startTime = getCategoryTimestamp(24);

            // Once the promo folder was opened only unread ones count.
            String currentPart = startTime > 0L
                    ? " where Follow!= 1 and (Promo= 1 OR Category = 24 ) and Read =0  and Block =0 and Date > " + startTime
                    : " where 1=1 and (Promo= 1 OR Category = 24 ) and Block =0 and Date > " + startTime;

            String selectSms = "select *,MAX(date) as maxdate from SMS" + currentPart + " group by Address order by maxdate DESC";
            Cursor cursorPromo = database.rawQuery(selectSms, null);

            if (cursorPromo != null) {

                cursorPromo.moveToFirst();

                if (cursorPromo.getCount() > 0) {

                    do {
                        if (cursorPromo.getPosition() == 0) {
                            promoAddresses = cursorPromo.getString(cursorPromo.getColumnIndex("Address"));
                        }
                        else {
                            promoAddresses = promoAddresses + ", " + cursorPromo.getString(cursorPromo.getColumnIndex("Address"));
                        }
                    } while (cursorPromo.moveToNext());
                }
            }
        } catch (Exception ex) {

        }

        return promoAddresses;
    }

    /**
     * Address of a provider message by id, or an empty string when it is not found or the query
     * fails.
     */
    public String getAddressById(int smsId)
    {
        String smsAddress = "";

        try {
            Uri inboxUri = Uri.parse("content://sms/");

            Cursor cursor = MyApplication.getAppContext().getContentResolver().query(inboxUri, null, "_id=" + smsId, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                smsAddress = cursor.getString(cursor.getColumnIndex("Address"));
            } else {
                smsAddress = "";
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {

        }

        return smsAddress;
    }

    /**
     * Read value of a sender's newest row, matched by Address or AddressAb; 0 when nothing
     * matches.
     */
    public int getReadFlag(String address)
    {
        int readFlag = 0;

        Cursor cursor = null;
        try {
            String clause = " where Address LIKE ? OR AddressAb LIKE ? ";
            String reqMsg = "select *,MAX(Date) AS mxdate from SMS" + clause + " order by mxdate desc limit 0,1";

            cursor = database.rawQuery(reqMsg, new String[]{address, address});

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    readFlag = cursor.getInt(cursor.getColumnIndex("Read"));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return readFlag;
    }

    /**
     * One StatusInfo per SMS_PROPERTY row with Attend=1, holding the provider id and the attend
     * type.
     */
    public ArrayList loadAttendEntries()
    {
        Cursor cursor = null;
        ArrayList entries = new ArrayList();

        try {
            String query = "select * from SMS_PROPERTY where Attend =1";
            cursor = database.rawQuery(query, null, null);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    do {
                        String smsId = cursor.getString(cursor.getColumnIndex("smsId"));
                        int typeAttend = cursor.getInt(cursor.getColumnIndex("TypeAttend"));

                        StatusInfo entry = new StatusInfo();

                        entry.smsId = smsId;
                        entry.typeAttend = typeAttend;

                        entries.add(entry);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return entries;
    }

    /**
     * True when SMS_PROPERTY has a row for this provider id.
     */
    public boolean hasSmsProperty(int smsId)
    {
        boolean toReturn = false;

        try {
            String where = " where smsId=" + smsId;
            Cursor cursor = database.rawQuery("select smsId from SMS_PROPERTY" + where, null, null);

            if (cursor.getCount() > 0) {
                toReturn = true;
            }
        } catch (Exception ex) {

        }

        return toReturn;
    }

    /**
     * The category's notification flag, parsed from text; 0 when the row is missing or the value
     * is not a number.
     */
    public int getNotificationFlag(int myCatId)
    {
        int notifyFlag = 0;

        Cursor cursor = null;

        try {
            String query = "select notification from CATEGORY where _id=" + myCatId;
            cursor = database.rawQuery(query, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                notifyFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("notification")));
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return notifyFlag;
    }

    /**
     * Posts the attend-to reminder when the preference is on and at least one message is flagged.
     * The text gives the count and the joined senders, e.g. 2 items to Attend to from A & B, and
     * tapping it opens AttendToMainScreen in a fresh task.
     */
    public void showAttendNotification()
    {
        AppPreferences preference = AppPreferences.getInstance(appContext);

        if (preference.isAttendPromptOn()) {
            boolean dndActivated = Boolean.valueOf(false);

            try {
                if (!dndActivated) {

                    int messageCount = getInstance(appContext).countAttendEntries();

                    String txtMessage;

                    String allsenders = getInstance(appContext).buildAttendSenders();

                    if (messageCount == 1) {
                        txtMessage = messageCount + " item to Attend to from " + allsenders;
                    } else if (messageCount > 1) {
                        txtMessage = messageCount + " items to Attend to from " + allsenders;
                    } else {
                        // With no flagged messages nothing is posted and any earlier reminder
                        // stays.
                        return;
                    }

                    Intent intent = new Intent().setClass(appContext, AttendToMainScreen.class);

                    intent.putExtra("notification", true);

                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0.
                    PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(appContext)
                                    .setSmallIcon(R.drawable.status_bar_icon)
                                    .setColor(appContext.getResources().getColor(R.color.mmbranding))
                                    .setContentTitle("Magic Message")
                                    .setContentText(Html.fromHtml(txtMessage));

                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(true);
                    // setDefaults(0) posts without the default sound, vibration or lights.
                    builder.setDefaults(0);

                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(txtMessage)));

                    // A fixed id, so each call replaces the previous reminder instead of adding
                    // another.
                    int proNotificationId = 1241;

                    notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(proNotificationId, builder.build());
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * True when any row of the address, as Address or inside a comma-separated Sender list, has
     * Follow=1.
     */
    public boolean isFollowed(String address)
    {
        boolean toReturn = false;

        try {
            resolveAddress(address);

            String where = " (Address LIKE ? OR Sender LIKE ? OR Sender LIKE ? OR Sender LIKE ? OR Sender LIKE ?)";
            Cursor cursor = database.rawQuery("select _id from SMS where " + where + " and Follow=1 ",
                    new String[]{address, address, "%," + address, address + ",%", "%," + address + ",%"});

            if (cursor.getCount() > 0) {
                toReturn = true;
            }
        } catch (Exception ex) {

        }

        return toReturn;
    }

    /**
     * Number of SMS_PROPERTY rows flagged Attend=1.
     */
    public int countAttendEntries()
    {
        Cursor cursor = null;
        int entriesCount = 0;
        try {
            String query = "select * from SMS_PROPERTY where Attend =1";
            cursor = database.rawQuery(query, null, null);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {
                    entriesCount = cursor.getCount();
                }
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return entriesCount;
    }

    /**
     * Returns every phone number of every contact whose display name contains the text; contacts
     * without a number are excluded by the selection. Errors return the numbers found so far.
     */
    public ArrayList findContactPhones(String phone)
    {
        ArrayList allNumbers = new ArrayList();

        try {
            String selection = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ? AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '1'";

            ContentResolver contentResolver = MyApplication.getAppContext().getContentResolver();
            String[] projection = new String[]{
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER
            };
            Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection, selection, new String[]{"%" + phone + "%"}, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    String phoneContactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                    String[] projectionOne = new String[]{
                            ContactsContract.CommonDataKinds.Phone.NUMBER
                    };

                    Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            projectionOne,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{phoneContactID},
                            null);

                    while (phoneCursor.moveToNext()) {
                        allNumbers.add(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    }

                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {

        }

        return allNumbers;
    }

    /**
     * 1 when SMS_PROPERTY flags this id as attend-to, else 0; the id is pasted into the SQL.
     */
    public int hasAttend(String id)
    {
        int returnFlag = 0;

        try {
            String where = " where smsId=" + id + " AND Attend=1";
            Cursor cursor = database.rawQuery("select smsId from SMS_PROPERTY" + where, null, null);

            if (cursor.getCount() > 0) {
                returnFlag = 1;
            }
        } catch (Exception ex) {

        }

        return returnFlag;
    }

    /**
     * Joins the senders of attend-to messages for display: contacts by name, unknown numbers by
     * normalized number, sender ids by resolved display address. With three rows A, B and C the
     * text grows as A, then A, B, then A, B & C; two rows give A & B and one gives A.
     */
    public String buildAttendSenders()
    {
        String allsenders = "";

        Cursor cursor = null;

        try {
            String query = "select * from SMS_PROPERTY where Attend =1";
            cursor = database.rawQuery(query, null, null);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    int position = 0;

                    String joined = "";

                    do {
                        // Counts rows so the last one can be recognized and joined with & .
                        position++;

                        String address = cursor.getString(cursor.getColumnIndex("Address"));

                        String normalnumber = AppUtils.normalizePhoneNumber(address);

                        if (normalnumber.length() > 4) {

                            String contactName = AppUtils.getContactName(normalnumber, appContext);

                            if (contactName.equalsIgnoreCase("?")) {
                                address = normalnumber;
                            } else {
                                address = contactName;
                            }
                        } else {
                            address = resolveAddress(AppUtils.stripCountryPrefix(address));
                        }

                        // Join as "a, b & c".
                        if (AppUtils.isBlank(joined)) {
                            joined = address;
                        } else if (position == cursor.getCount()) {
                            joined = joined + " & " + address;
                        } else {
                            joined = joined + ", " + address;
                        }

                        allsenders = joined;

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return allsenders;
    }

    /**
     * 1 when any row of the address, as Address or inside a comma-separated Sender list, has
     * Block=1, else 0.
     */
    public int isBlockedAddress(String provided)
    {
        int isblocked = 0;

        Cursor cursor = null;

        try {
            String where1 = " where (Address  LIKE ? OR Sender LIKE ? OR Sender LIKE ? OR Sender LIKE ? OR Sender LIKE ? ) ";
            String qryFinal = "select * from SMS" + where1 + " and Block=1  limit 0,1 ";
            cursor = database.rawQuery(qryFinal,
                    new String[]{provided, provided, "%," + provided, provided + ",%", "%," + provided + ",%"});

            if (cursor != null && cursor.getCount() > 0) {
                isblocked = 1;
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return isblocked;
    }

    /**
     * Returns the attend-to feed ordered by FeedItem's natural order reversed, with each item's
     * millisecond timeText replaced by a bucketed display text and dateBucket set. A failure is
     * logged and the items converted so far are returned.
     */
    public ArrayList getAllAttendToSms()
    {
        ArrayList entries = collectAttendedSms();

        ArrayList items = new ArrayList();

        // Newest on top.
        Collections.sort(entries, Collections.reverseOrder());

        try {
            for (int i = 0; i < entries.size(); i++) {

                // Parses the milliseconds that collectAttendedSms stored as text.
                long timestamp = Long.parseLong(((FeedItem) entries.get(i)).timeText);

                int days = AppUtils.getDateBucket(timestamp);

                ((FeedItem) entries.get(i)).dateBucket = days;

                if (days == 1) {
                    ((FeedItem) entries.get(i)).timeText = AppUtils.formatTimeAgo(timestamp);
                } else if (days == 2) {
                    ((FeedItem) entries.get(i)).timeText = AppUtils.getDayName(timestamp);
                } else {
                    ((FeedItem) entries.get(i)).timeText = AppUtils.formatDateShort(timestamp);
                }

                items.add(entries.get(i));
            }
        } catch (Exception ex) {
            Log.e("Ubox", "getAllAttendToSMS error ==" + ex.toString());
        }

        return items;
    }

    /**
     * group_concat of every Sender of an Address, e.g. a,b; empty when the address has no rows.
     */
    public String getAllSenders(String address)
    {
        Cursor cursor = null;

        String senders = "";
        try {
            String qryFinal = "select *,group_concat(Sender) as Allsenders from SMS where Address LIKE ? Group by Address";

            cursor = database.rawQuery(qryFinal, new String[]{address});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                senders = cursor.getString(cursor.getColumnIndex("Allsenders"));
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return senders;
    }

    /**
     * Rebuilds cachedCategories from the table so getCategoryDisplay sees category edits.
     */
    public void reloadCategories()
    {
        try {
            cachedCategories = loadCategoryList();
        } catch (Exception ex) {

        }
    }

    /**
     * Same count as countDeletedAddresses: distinct addresses with a row Deleted=1.
     */
    public int countDeletedSms()
    {
        int countDeleted = 0;

        try {
            countDeleted = database.rawQuery("SELECT * FROM SMS where Deleted=1 group by Address", null).getCount();
        } catch (Exception e) {
            Log.i(" Count error", e.getMessage());
        }

        return countDeleted;
    }

    /**
     * Starts ConversationDeleteTask for the address.
     */
    public void startConversationDelete(String address)
    {
        new ConversationDeleteTask(this, address).execute(new Void[0]);
    }

    /**
     * Starts DeletedPurgeTask with this instance.
     */
    public void startDeletedPurge()
    {
        new DeletedPurgeTask(this).execute(new Void[0]);
    }

    /**
     * Starts AddressDeleteTask with the address text.
     */
    public void startAddressDelete(String addresses)
    {
        new AddressDeleteTask(this, addresses).execute(new Void[0]);
    }

    /**
     * Highest _id of the named table, 0 for an empty table because max is NULL and getInt reads it
     * as 0, and -1 on error. tableName is pasted into the SQL.
     */
    public long getMaxId(String tableName)
    {
        int id = -1;
        Cursor cursor;

        try {
            String query = "SELECT max(_id) from " + tableName;
            cursor = database.rawQuery(query, new String[0]);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            return -1L;
        }

        if (cursor != null) {
            cursor.close();
        }

        return id;
    }

    /**
     * Runs DeleteSmsTask on a new plain thread.
     */
    public void startDeletedSmsCleanup()
    {
        new Thread(new DeleteSmsTask(this)).start();
    }

    /**
     * Returns every KEYWORDS row with non-blank text as a TaggedText: tag from CatId, text from
     * Keywords, source from ThisFor. The keywordDate of the last kept row is checked afterwards,
     * and a value older than seven days starts a fresh fetch through ApiClient.
     */
    public ArrayList loadKeywords()
    {
        ArrayList values = new ArrayList();

        String lastDate = "";

        Cursor cursorMore = null;
        try {
            String sql = "select *from KEYWORDS where Keywords is not null";
            cursorMore = database.rawQuery(sql, null);

            if (cursorMore.getCount() > 0) {
                cursorMore.moveToFirst();

                do {
                    TaggedText taggedText = new TaggedText();

                    taggedText.tag = cursorMore.getInt(cursorMore.getColumnIndex("CatId"));
                    taggedText.text = cursorMore.getString(cursorMore.getColumnIndex("Keywords"));
                    taggedText.source = cursorMore.getString(cursorMore.getColumnIndex("ThisFor"));

                    if (!AppUtils.isBlank(taggedText.text)) {
                        values.add(taggedText);

                        lastDate = cursorMore.getString(cursorMore.getColumnIndex("keywordDate"));
                    }

                } while (cursorMore.moveToNext());
            }
        } catch (Exception ex) {

        }

        try {
            if (!AppUtils.isBlank(lastDate)) {
                long before = AppUtils.millisDaysAgo(7);
                // Keywords older than a week are fetched again (the date is in milliseconds).
                if (Long.parseLong(lastDate) < before) {
                    new ApiClient(appContext).fetchKeywords();
                }
            }
        } catch (Exception ex) {

        }

        if (cursorMore != null) {
            cursorMore.close();
        }

        return values;
    }

    /**
     * Rebuilds the local summary of one address from its newest provider message of any type:
     * body, date and type are copied, and attend, deleted and block flags cleared. If a non-promo
     * row with this Sender exists, every row with that Sender is updated; otherwise a new row is
     * inserted with the display address and category from getBusinessInfo, falling back to 26 for
     * a contact and 27 otherwise. A blank address does nothing, and errors are swallowed.
     */
    public void updateLastMessage(String addr)
    {
        if (!AppUtils.isBlank(addr)) {

            try {
                String category;

                String initialAddress = AppUtils.normalizePhoneNumber(addr);

                if (initialAddress.length() > 4) {

                    try {
                        ArrayList contact = AppUtils.getContactNameAndId(initialAddress, MyApplication.getAppContext());

                        // A contact gets 26; an empty or ? lookup result gets 27.
                        category = contact.size() > 0 && !((String) contact.get(0)).equalsIgnoreCase("?") ? "26" : "27";

                    } catch (Exception lte) {
                        startLogTask(addr, "Error in updating last message=" + addr);
                        category = "27";
                    }
                } else {
                    initialAddress = AppUtils.stripCountryPrefix(addr);
                    category = "27";
                }

                final Uri inboxUri = Uri.parse("content://sms/");

                String selection = "Address =?";

                // The address must equal the provider's stored value exactly; limit 0,1 in the
                // sort order keeps only the newest message.
                final Cursor cursorB = appContext.getContentResolver()
                        .query(inboxUri,
                                new String[]{"_id", "body", "address", "date", "type", "read"},
                                selection,
                                new String[]{addr},
                                " date DESC limit 0,1");

                if (cursorB.getCount() > 0) {

                    cursorB.moveToFirst();

                    do {
                        long date = cursorB.getLong(cursorB.getColumnIndex("Date"));

                        String body = cursorB.getString(cursorB.getColumnIndex("Body"));

                        int type = cursorB.getInt(cursorB.getColumnIndex("Type"));

                        ContentValues values = new ContentValues();

                        values.put("Body", body);
                        values.put("Date", Long.valueOf(date));
                        values.put("Type", Integer.valueOf(type));
                        values.put("Attend", Integer.valueOf(0));
                        values.put("Deleted", Integer.valueOf(0));
                        values.put("Block", Integer.valueOf(0));

                        if (hasNonPromoFromSender(addr)) {

                            // Updates every row with this Sender, promo rows included.
                            database.update("SMS", values, "Sender=?", new String[]{addr});

                        } else {

                            ArrayList businessInfo = getBusinessInfo(initialAddress);
                            String addressToUse;

                            try {
                                addressToUse = (String) businessInfo.get(0);

                                try {
                                    String businessCategory = (String) businessInfo.get(2);

                                    if (!businessCategory.equalsIgnoreCase("0")) {
                                        category = businessCategory;
                                    }
                                } catch (Exception ex) {

                                }
                            } catch (Exception ex) {
                                addressToUse = initialAddress;
                            }

                            values.put("Address", addressToUse);
                            values.put("AddressAb", initialAddress);
                            values.put("Sender", addr);
                            // Category is stored as text on this path.
                            values.put("Category", category);

                            database.insert("SMS", null, values);
                        }

                    } while (cursorB.moveToNext());
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Clears Attend on every local row.
     */
    public void clearAttendFlags()
    {
        try {
            ContentValues sql = new ContentValues();

            sql.put("Attend", Integer.valueOf(0));

            database.update("SMS", sql, "Attend=1", null);

        } catch (Exception lte) {

        }
    }

    /**
     * Refreshes the non-promo summary rows of a sender from its newest provider message whose id
     * is not in promoIds. When none remains the rows are blanked with Date 0 and Type 0, which the
     * main feed's type!=0 filter hides. Each run is logged.
     */
    public void updateLastNonPromo(String address)
    {
        if (!AppUtils.isBlank(address)) {

            try {
                String exclude = "0";

                try {
                    if (promoIds.size() < 1) {
                        promoIds = getPromoSmsIds();
                    }

                    // [12, 40] becomes (12, 40) for the NOT IN clause.
                    exclude = promoIds.toString();

                    exclude = exclude.replace("[", "(");
                    exclude = exclude.replace("]", ")");

                } catch (Exception ex) {
                }

                final Uri inboxUri = Uri.parse("content://sms/");

                String selection = "Address=? and _id NOT IN " + exclude;

                final Cursor c = appContext.getContentResolver()
                        .query(inboxUri,
                                new String[]{"_id", "body", "address", "date", "type", "read"},
                                selection,
                                new String[]{address},
                                " date DESC limit 0,1");
                if (c.getCount() > 0) {

                    c.moveToFirst();

                    do {
                        long date = c.getLong(c.getColumnIndex("Date"));

                        String body = c.getString(c.getColumnIndex("Body"));

                        int type = c.getInt(c.getColumnIndex("Type"));

                        ContentValues values = new ContentValues();

                        values.put("Body", body);
                        values.put("Date", Long.valueOf(date));
                        values.put("Type", Integer.valueOf(type));
                        values.put("Attend", Integer.valueOf(0));
                        values.put("Deleted", Integer.valueOf(0));
                        values.put("Block", Integer.valueOf(0));

                        database.update("SMS", values, "Sender=? and Promo!=1", new String[]{address});

                    } while (c.moveToNext());
                }
                else {
                    // No message left, clear the summary row.
                    ContentValues values = new ContentValues();

                    values.put("Body", "");
                    values.put("Date", "0");
                    values.put("Type", "0");
                    values.put("Attend", Integer.valueOf(0));
                    values.put("Deleted", Integer.valueOf(0));
                    values.put("Block", Integer.valueOf(0));

                    database.update("SMS", values, "Sender=? and Promo!=1", new String[]{address});
                }

                startLogTask(address, "Updated last sms which is not promo");

            } catch (Exception ex) {
                startLogTask(address, "error occured while updating las sms which is not promo. e=" + ex.toString());
            }
        }
    }

    /**
     * Returns the integer in the first column of the first row of an unprojected provider query,
     * or 0 when the provider has no rows or the query fails.
     */
    public long getSmsCount()
    {
        long count = 0;
        try {
            Uri inboxUri = Uri.parse("content://sms/");

            Cursor cursor = MyApplication.getAppContext().getContentResolver().query(inboxUri, null, null, null, null);

            count = cursor.moveToFirst() ? cursor.getInt(0) : 0L;

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {

        }

        return count;
    }

    /**
     * Mirror of updateLastNonPromo for promo rows: copies the newest message whose id is in
     * promoIds into rows with Promo=1, or blanks them with Date 0 and Type 0 when none is left.
     */
    public void updateLastPromo(String address)
    {
        if (!AppUtils.isBlank(address)) {

            try {
                String promoIdList = "0";

                try {
                    if (promoIds.size() < 1) {
                        promoIds = getPromoSmsIds();
                    }

                    promoIdList = promoIds.toString();

                    promoIdList = promoIdList.replace("[", "(");
                    promoIdList = promoIdList.replace("]", ")");

                } catch (Exception ex) {

                }

                final Uri inboxUri = Uri.parse("content://sms/");

                String selection = "Address=? and _id IN " + promoIdList;

                final Cursor cursor = appContext.getContentResolver()
                        .query(inboxUri,
                                new String[]{"_id", "body", "address", "date", "type", "read"},
                                selection,
                                new String[]{address},
                                " date DESC limit 0,1");
                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    do {
                        long date = cursor.getLong(cursor.getColumnIndex("Date"));

                        String body = cursor.getString(cursor.getColumnIndex("Body"));

                        int type = cursor.getInt(cursor.getColumnIndex("Type"));

                        ContentValues values = new ContentValues();

                        values.put("Body", body);
                        values.put("Date", Long.valueOf(date));
                        values.put("Type", Integer.valueOf(type));
                        values.put("Attend", Integer.valueOf(0));
                        values.put("Deleted", Integer.valueOf(0));
                        values.put("Block", Integer.valueOf(0));

                        database.update("SMS", values, "Sender=? and Promo=1", new String[]{address});

                    } while (cursor.moveToNext());
                }
                else {
                    // No promo message left, clear the summary row.
                    ContentValues values = new ContentValues();

                    values.put("Body", "");
                    values.put("Date", "0");
                    values.put("Type", "0");
                    values.put("Attend", Integer.valueOf(0));
                    values.put("Deleted", Integer.valueOf(0));
                    values.put("Block", Integer.valueOf(0));

                    database.update("SMS", values, "Sender=? and Promo=1", new String[]{address});
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Returns a one-element list for the newest incoming (Type 1) local row, or an empty list. The
     * row is included only when it is not deleted or blocked and its category has notifications
     * on. Color starts as 4285F4 and is replaced by the category color, and contact name and photo
     * are looked up only for +-prefixed addresses.
     */
    public ArrayList getLatestIncoming()
    {
        Cursor cursor = null;

        ArrayList finalOutput = new ArrayList();

        try {
            // MAX without GROUP BY makes one row over the whole table, with its other columns
            // taken from the row holding the newest Date.
            String qrygroup = "select *,MAX(Date) AS mxdate from SMS where  1=1 and Type=1 order by mxdate Desc limit 0,1";
            cursor = database.rawQuery(qrygroup, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int deletedFlag = cursor.getInt(cursor.getColumnIndex("Deleted"));
                int blockFlag = cursor.getInt(cursor.getColumnIndex("Block"));
                int showNotify = getNotificationFlag(cursor.getInt(cursor.getColumnIndex("Category")));

                if (deletedFlag == 0 && blockFlag == 0 && showNotify == 1) {

                    LatestMessageItem finalObject = new LatestMessageItem();

                    finalObject.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    finalObject.address = cursor.getString(cursor.getColumnIndex("Address"));
                    finalObject.body = cursor.getString(cursor.getColumnIndex("Body"));
                    finalObject.category = cursor.getInt(cursor.getColumnIndex("Category"));
                    finalObject.color = "4285F4";

                    try {
                        String[] catprop = getCategoryDisplay(finalObject.category);

                        finalObject.color = catprop[1];

                        String icon = catprop[2];

                        if (icon != "") {
                            finalObject.thumbnail = new BitmapCache(MyApplication.getAppContext()).loadBitmap(icon, "icons");
                        }
                    } catch (Exception ex) {

                    }

                    try {
                        if (finalObject.address.startsWith("+")) {

                            ArrayList contactArray = AppUtils.getContactNameAndId(finalObject.address, MyApplication.getAppContext());

                            if (((String) contactArray.get(0)).equalsIgnoreCase("?")) {
                                finalObject.displayName = finalObject.address;
                            } else {
                                finalObject.displayName = (String) contactArray.get(0);

                                String contactid = (String) contactArray.get(1);

                                if (!AppUtils.isBlank(contactid)) {
                                    Bitmap bitmap = AppUtils.getContactPhotoById(Integer.parseInt(contactid), MyApplication.getAppContext());

                                    if (bitmap != null) {
                                        finalObject.picture = bitmap;
                                    }
                                }
                            }
                        } else {
                            finalObject.displayName = finalObject.address;
                        }

                        finalOutput.add(finalObject);

                    } catch (Exception lte) {

                    }
                }
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return finalOutput;
    }

    /**
     * Clears Attend on rows whose Address equals the argument. A blank address does nothing.
     */
    public void clearAttendForAddress(String address)
    {
        try {
            if (!AppUtils.isBlank(address)) {
                String where = "Address=?";

                ContentValues values = new ContentValues();
                values.put("Attend", Integer.valueOf(0));
                database.update("SMS", values, where, new String[]{address});
            }
        } catch (Exception sqlE) {

        }
    }

    /**
     * Like getLatestIncoming but for the newest failed (Type 5) row, without the deleted, blocked
     * or notification checks and without photo or icon; title and subtitle are empty.
     */
    public ArrayList getLatestFailed()
    {
        Cursor cursor = null;

        ArrayList finalOutput = new ArrayList();

        try {
            String qrygroup = "select *,MAX(Date) AS mxdate from SMS where Type=5 order by mxdate Desc limit 0,1";
            cursor = database.rawQuery(qrygroup, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                cursor.getInt(cursor.getColumnIndex("Deleted"));
                cursor.getInt(cursor.getColumnIndex("Block"));
                getNotificationFlag(cursor.getInt(cursor.getColumnIndex("Category")));

                LatestMessageItem finalObject = new LatestMessageItem();

                finalObject.id = cursor.getInt(cursor.getColumnIndex("_id"));
                finalObject.address = cursor.getString(cursor.getColumnIndex("Address"));
                finalObject.body = cursor.getString(cursor.getColumnIndex("Body"));
                finalObject.title = "";
                finalObject.subtitle = "";
                finalObject.category = cursor.getInt(cursor.getColumnIndex("Category"));
                finalObject.color = "4285F4";

                if (finalObject.address.startsWith("+")) {
                    String displayText = AppUtils.getContactName(finalObject.address, MyApplication.getAppContext());
                    if (displayText.equalsIgnoreCase("?")) {
                        finalObject.displayName = finalObject.address;
                    } else {
                        finalObject.displayName = displayText;
                    }
                } else {
                    finalObject.displayName = finalObject.address;
                }

                finalOutput.add(finalObject);
            }
        } catch (Exception ex) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return finalOutput;
    }

    /**
     * Runs AttendResetRunnable for the address on a new plain thread.
     */
    public void startAttendReset(String address)
    {
        new Thread(new AttendResetRunnable(this, address)).start();
    }

    /**
     * Writes the local SMS table, newest first, to sms-homeTable.csv in external storage, in the
     * same unquoted comma format as exportNativeInbox.
     */
    public void exportHomeTable()
    {
        try {
            Cursor c = database.rawQuery("select *from SMS order by date desc", null, null);

            File externalDir = Environment.getExternalStorageDirectory();
            File myFile = new File(externalDir, "sms-homeTable.csv");
            FileWriter fileWriter = new FileWriter(myFile);
            BufferedWriter out = new BufferedWriter(fileWriter);

            int rows = c.getCount();
            int columns = c.getColumnCount();

            if (rows > 0) {
                c.moveToFirst();

                for (int i = 0; i < columns; i++) {
                    if (i != columns - 1) {
                        out.write(c.getColumnName(i) + ",");
                    } else {
                        out.write(c.getColumnName(i));
                    }
                }
                out.newLine();

                for (int i = 0; i < rows; i++) {

                    c.moveToPosition(i);

                    for (int j = 0; j < columns; j++) {

                        if (j != columns - 1) {
                            out.write(c.getString(j) + ",");
                        } else {
                            out.write(c.getString(j));
                        }
                    }
                    out.newLine();
                }
                out.flush();
            }
            Toast.makeText(appContext, "Home table download completed", Toast.LENGTH_LONG).show();

        } catch (Exception sqlEx) {

        }
    }

    /**
     * True when any row with exactly this Sender has Promo=0.
     */
    public boolean hasNonPromoFromSender(String sender)
    {
        boolean toReturn = false;

        try {
            String clause = " where Sender=? and Promo=0";

            Cursor cursor = database.rawQuery("select * from SMS" + clause, new String[]{sender}, null);

            if (cursor.getCount() > 0) {
                toReturn = true;
            }
        } catch (Exception ex) {

        }

        return toReturn;
    }
}
