/*
 * Copies the device's SMS history into the app's own SMS table on a background thread. onCreate
 * builds the worker thread around an InitializationTask, and onStartCommand starts it unless it is
 * already running. The task calls importSms and then stopSelf. importSms reads one message per
 * address from the system SMS provider, sorts the sender into category 26 or 27 from a contact
 * lookup, and inserts one row per address with every flag column set to 0.
 */
package com.sydano.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.sydano.MyApplication;
import com.sydano.database.SmsRepository;
import com.sydano.utility.AppUtils;

import java.util.ArrayList;

public class InitializationService extends Service {
    public Context context = this;
    public Handler handler = null;
    public static Runnable pendingTask = null;
    private Thread worker;
    private SQLiteDatabase database;
    private SmsRepository dbHelper;


    @Override
    public void onCreate() {
        // The thread is built once per service instance but does not run until the first
        // onStartCommand.
        worker = new Thread(new InitializationTask(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // isAlive keeps repeated start requests from starting the same thread a second time while
        // the import is still running.
        if (!worker.isAlive()) {
            worker.start();
        }
        // START_STICKY asks the system to recreate the service if its process is killed while it
        // is started.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onDestroy() {
        stopService(new Intent(this, InitializationService.class));
    }

    /**
     * Runs on the worker thread and writes one row per address. A failure on one row is swallowed
     * and the loop moves on, while a failure in the query itself ends the import with no rows
     * written.
     */
    final void importSms() {
        dbHelper = SmsRepository.getInstance(this);
        database = dbHelper.getDatabase(this);
        String number = "";
        String category = "";
        Cursor smsCursor = null;
        Uri smsUri = Uri.parse("content://sms/");
        // The selection text closes the provider's WHERE clause and appends GROUP BY address,
        // which together with MAX(date) in the projection collapses each address to a single row.
        try {

            // Latest message per address, newest conversations first
            smsCursor = MyApplication.getAppContext().getContentResolver().query(smsUri, new String[]{
                            "_id, MAX(date) AS mxdate", "thread_id", "Address", "Date", "Body", "Type", "Read"},
                    " address is not null and body is not null ) GROUP BY (address ", null, " mxdate DESC ");

            // With zero rows the count check skips the do-while entirely; a null cursor throws
            // here and is caught by the outer handler.
            smsCursor.moveToFirst();
            if (smsCursor.getCount() > 0) {
                do {
                    try {

                        String sender = "";
                        sender = smsCursor.getString(smsCursor.getColumnIndex("Address"));
                        // Category 27 is the default for short numbers, for senders the lookup
                        // cannot name and for failed lookups; only a successful named lookup
                        // switches it to 26.
                        category = "27";
                        number = AppUtils.normalizePhoneNumber(sender);
                        // Numbers of four characters or fewer after normalisation skip the contact
                        // lookup and are stored as stripCountryPrefix returns them from the raw
                        // sender.
                        if (number.length() > 4) {
                            try{
                                ArrayList contact = AppUtils.getContactNameAndId(number, MyApplication.getAppContext());
                                // The first list element is read as the name; an empty list or the
                                // name "?" leaves the row in 27.
                                if ((contact.size() > 0 && !((String) contact.get(0)).equalsIgnoreCase("?"))) {
                                    category = "26";
                                } else {
                                    category = "27";
                                }
                            }catch(Exception e){
                                // On a lookup failure category stays 27, the failure is logged
                                // through the repository, and the row is still inserted.
                                SmsRepository.getInstance(context).startLogTask(sender, "Error Contact permission problem =" + sender);
                            }
                        } else {
                            number = AppUtils.stripCountryPrefix(sender);
                        }

                        ContentValues value = new ContentValues();
                        value.put("Address", number);
                        // Address and AddressAb both get the normalised number, while Sender keeps
                        // the raw provider address.
                        value.put("AddressAb", number);
                        value.put("Sender", sender);
                        value.put("BusinessId", 0);
                        value.put("Category", category);
                        String type = smsCursor.getString(smsCursor.getColumnIndex("Type"));
                        value.put("Type", type);
                        String bodyText = smsCursor.getString(smsCursor.getColumnIndex("Body"));

                        value.put("Body", bodyText);
                        String read = smsCursor.getString(smsCursor.getColumnIndex("Read"));
                        value.put("Read", read);
                        value.put("Date", smsCursor.getString(smsCursor.getColumnIndex("Date")));
                        value.put("Block", 0);
                        value.put("Deleted", 0);
                        value.put("Promo", 0);
                        value.put("Drafts", 0);
                        value.put("Follow", 0);
                        value.put("Attend", 0);
                        value.put("Moved", 0);
                        value.put("P2A", 0);
                        value.put("Client", 0);
                        value.put("Register_vote", 0);
                        // SQLiteDatabase.insert returns -1 instead of throwing when the insert
                        // fails, so such a row is dropped without reaching the catch.
                        database.insert("SMS", null, value);
                    } catch (Exception e) {
                        // Skip rows that fail to import
                    }

                } while (smsCursor.moveToNext());
            }
        } catch (Exception ce) {
        } finally {
            // Closing in finally releases the provider cursor whether the loop finished or threw.
            if (smsCursor != null) {
                smsCursor.close();
            }

        }

    }
}
