/*
 * Opens the app's SQLite file at schema version 1. On first use it creates six tables (SMS,
 * CATEGORY, KEYWORDS, SMS_PROPERTY, P2A_OPTIONS, UBOXLOG) and then their lookup indexes. onCreate
 * builds the tables and then calls createIndexes. onUpgrade drops every table and reruns onCreate,
 * so any version change wipes the stored data.
 */
package com.sydano.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SmsDatabaseHelper extends SQLiteOpenHelper {
    private SQLiteDatabase database = null;
    private static Context context;

    public SmsDatabaseHelper(Context ctx) {
        // Raising this version number is what makes existing installs run onUpgrade, which erases
        // all six tables.
        super(ctx, "mmdb.db", null, 1);
        // The static field is overwritten by every new helper, so it holds the Context of the most
        // recently built one.
        context = ctx;
    }

    /**
     * All four statements share one try and have no IF NOT EXISTS, so if one fails (for example
     * because the index already exists) the ones after it are skipped and nothing is reported.
     */
    public void createIndexes(SQLiteDatabase db) {
        try {

            db.execSQL("CREATE INDEX IndSms ON SMS(Category,Address,Date)");

            db.execSQL("CREATE INDEX Indkeyword ON KEYWORDS(CatId)");

            db.execSQL("CREATE INDEX IndsmsPro ON SMS_PROPERTY(smsId)");

            db.execSQL("CREATE INDEX IndCat ON CATEGORY(_id,colorder)");

        } catch (Exception e) {}
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The tables use IF NOT EXISTS, but a SQLException from any statement still aborts the
            // rest of onCreate, including the index step, without being reported.
            db.execSQL("CREATE TABLE IF NOT EXISTS SMS" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,Address TEXT,AddressAb TEXT,BusinessId INTEGER DEFAULT 0," + "Category INTEGER DEFAULT 0,Sender TEXT,Type INTEGER DEFAULT 0,Promo INTEGER DEFAULT 0,"
                    + "Attend INTEGER DEFAULT 0,Body TEXT,Read INTEGER DEFAULT 0,Date TEXT,Drafts  TEXT,Follow INTEGER DEFAULT 0,Deleted INTEGER DEFAULT 0,"
                    + "Block INTEGER DEFAULT 0,Moved INTEGER DEFAULT 0,P2A INTEGER DEFAULT 0,Client INTEGER DEFAULT 0,DefaultSim INTEGER DEFAULT 0,Register_voteData TEXT,Register_vote INTEGER DEFAULT 0);");

            // CATEGORY has no primary key; its _id comes from the server's category_id, and
            // duplicate names are kept out by CategorySyncTask, not by the schema.
            db.execSQL("CREATE TABLE IF NOT EXISTS CATEGORY" + "(_id INTEGER DEFAULT 0 ,colorder INTEGER DEFAULT 0,notification INTEGER DEFAULT 1,"
                    + "timewrite TEXT,name TEXT,uboxicons TEXT,uboxcolorcodes TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS KEYWORDS" + "(KeywordId INTEGER PRIMARY KEY AUTOINCREMENT,CatId INTEGER DEFAULT 0,Keywords TEXT,keywordDate TEXT,ThisFor VARCHAR(50));");

            db.execSQL("CREATE TABLE IF NOT EXISTS SMS_PROPERTY" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,smsId INTEGER DEFAULT 0,Address TEXT,"
                    + "Promo INTEGER DEFAULT 0,Attend INTEGER DEFAULT 0,AttendAuto INTEGER DEFAULT 0,TypeAttend INTEGER DEFAULT 0,formatId INTEGER DEFAULT 0);");

            db.execSQL("CREATE TABLE IF NOT EXISTS P2A_OPTIONS"
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,business_name TEXT,serviceFormat TEXT,serviceSendto TEXT,FLAG INTEGER DEFAULT 0,serviceType VARCHAR(15) DEFAULT 'SMS',serviceDesc TEXT );");

            db.execSQL("CREATE TABLE IF NOT EXISTS UBOXLOG"
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,Address TEXT,Body TEXT,timewrite INTEGER DEFAULT 0 );");

            Log.i("DB created success:", "");

            createIndexes(db);
        } catch (SQLException e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(SmsDatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        try {
            db.execSQL("DROP TABLE IF EXISTS SMS");
            db.execSQL("DROP TABLE IF EXISTS KEYWORDS");
            db.execSQL("DROP TABLE IF EXISTS SMS_PROPERTY");
            db.execSQL("DROP TABLE IF EXISTS CATEGORY");
            db.execSQL("DROP TABLE IF EXISTS P2A_OPTIONS");
            db.execSQL("DROP TABLE IF EXISTS UBOXLOG");
        } catch (Exception e) {
        }

        onCreate(db);
    }

}
