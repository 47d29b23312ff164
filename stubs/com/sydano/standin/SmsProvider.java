/*
 * Stand-in for the platform's SMS provider (content://sms), which the Robolectric host does not have.
 * A small SQLite-backed ContentProvider: content://sms/ and its inbox, sent and draft forms and the
 * by-id form (content://sms/<id>). Like the platform's, it wraps the caller's selection in parentheses,
 * allocates thread ids per address, sorts newest first by default and returns cursors whose column lookup ignores case. Registered by
 * the tests and the start with Robolectric.setupContentProvider(SmsProvider.class, "sms"); never in the
 * app's manifest.
 */
package com.sydano.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class SmsProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://sms");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 0,"
                + " seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER DEFAULT 1, body TEXT,"
                + " sub_id INTEGER DEFAULT -1)");
        return true;
    }

    /** The message type a folder URI stands for, or 0 for content://sms/ and content://sms/<id>. */
    private static int folderType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return 0;
        }
        switch (segments.get(0)) {
            case "inbox": return 1;
            case "sent": return 2;
            case "draft": return 3;
            case "outbox": return 4;
            case "failed": return 5;
            case "queued": return 6;
            default: return 0;
        }
    }

    /** The selection of a URI combined with the caller's, which is wrapped in parentheses. */
    private static String where(Uri uri, String selection) {
        StringBuilder where = new StringBuilder();
        List<String> segments = uri.getPathSegments();
        int type = folderType(uri);
        if (type != 0) {
            where.append("type=").append(type);
        } else if (!segments.isEmpty()) {
            where.append("_id=").append(Long.parseLong(segments.get(segments.size() - 1)));
        }
        if (selection != null && !selection.trim().isEmpty()) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append('(').append(selection).append(')');
        }
        return where.length() > 0 ? where.toString() : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(projection == null ? "*" : String.join(", ", projection)).append(" FROM sms");
        String where = where(uri, selection);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        // Like the platform's, newest first unless the caller sorts.
        sql.append(" ORDER BY ").append(sortOrder != null && !sortOrder.trim().isEmpty() ? sortOrder : "date DESC");
        try (Cursor c = db.rawQuery(sql.toString(), selectionArgs)) {
            // Copied into a MatrixCursor: like the platform's cross-process cursors, its column lookup ignores case.
            MatrixCursor copy = new MatrixCursor(c.getColumnNames(), c.getCount());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER: row[i] = c.getLong(i); break;
                        case Cursor.FIELD_TYPE_FLOAT: row[i] = c.getDouble(i); break;
                        case Cursor.FIELD_TYPE_NULL: row[i] = null; break;
                        default: row[i] = c.getString(i);
                    }
                }
                copy.addRow(row);
            }
            copy.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
            return copy;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        int type = folderType(uri);
        if (type != 0) {
            row.put("type", type);
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        if (!row.containsKey("thread_id")) {
            row.put("thread_id", threadId(row.getAsString("address")));
        }
        long id = db.insert("sms", null, row);
        notifyChange();
        return id < 0 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
    }

    /** The thread of an address: the one its earlier messages have, else a new one. */
    private long threadId(String address) {
        if (address != null) {
            try (Cursor c = db.rawQuery("SELECT thread_id FROM sms WHERE address=? LIMIT 1", new String[]{address})) {
                if (c.moveToFirst()) {
                    return c.getLong(0);
                }
            }
        }
        // Thread ids live only in this table, one past the largest stored; the platform keeps
        // threads in a table of their own.
        try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms", null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("sms", values, where(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("sms", where(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/sms";
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
    }
}
