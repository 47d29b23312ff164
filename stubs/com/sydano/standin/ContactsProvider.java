/*
 * Stand-in for the platform's contacts provider (ContactsContract, authority com.android.contacts),
 * which the Robolectric host does not have. A small SQLite-backed ContentProvider that stores contacts
 * with their phone numbers and answers the tables and lookups the app queries: Contacts.CONTENT_URI,
 * CommonDataKinds.Phone.CONTENT_URI, PhoneLookup.CONTENT_FILTER_URI/<number> and a contact's photo
 * (none are stored, so it has no rows). A contact is added by inserting display_name and number
 * (Phone.NUMBER) into Phone.CONTENT_URI. Registered by the tests and the start with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
package com.sydano.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.List;

public class ContactsProvider extends ContentProvider {

    private static final String CONTACTS = "SELECT _id, _id AS contact_id, display_name, display_name AS display_name_alt,"
            + " CAST((SELECT COUNT(*) FROM phones WHERE contact_id=contacts._id) > 0 AS INTEGER) AS has_phone_number,"
            + " NULL AS photo_uri, NULL AS photo_thumb_uri, NULL AS photo_id, CAST(_id AS TEXT) AS lookup FROM contacts";
    /**
     * Every phone row has type 2 (mobile), and data4 holds the number as stored; the platform
     * keeps a normalized E.164 form in data4.
     */
    private static final String PHONES = "SELECT phones._id AS _id, contact_id, display_name, number AS data1, number,"
            + " 2 AS data2, NULL AS data3, number AS data4, NULL AS photo_uri, NULL AS photo_thumb_uri"
            + " FROM phones JOIN contacts ON contacts._id=phones.contact_id";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, number TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table;
        if (path.size() >= 2 && "phone_lookup".equals(path.get(0))) {
            return lookUp(uri.getLastPathSegment(), projection);
        } else if (path.size() >= 3 && "contacts".equals(path.get(0)) && "photo".equals(path.get(2))) {
            // A contact's photo query always gives an empty cursor here.
            return new MatrixCursor(projection != null ? projection : new String[]{ContactsContract.Contacts.Photo.PHOTO});
        } else if (path.size() >= 2 && "data".equals(path.get(0)) && "phones".equals(path.get(1))) {
            table = PHONES;
        } else if (!path.isEmpty() && "contacts".equals(path.get(0))) {
            table = CONTACTS;
            if (path.size() >= 2) {
                selection = and("_id=" + Long.parseLong(path.get(1)), selection);
            }
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        StringBuilder sql = new StringBuilder("SELECT ")
                .append(projection == null ? "*" : String.join(", ", projection))
                .append(" FROM (").append(table).append(")");
        if (selection != null && !selection.trim().isEmpty()) {
            sql.append(" WHERE (").append(selection).append(')');
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        return copy(db.rawQuery(sql.toString(), selectionArgs));
    }

    /** The contacts that have a number equal to the given one, as PhoneLookup answers. */
    private Cursor lookUp(String number, String[] projection) {
        MatrixCursor result = new MatrixCursor(projection != null ? projection
                : new String[]{"_id", "display_name", "number", "photo_uri", "photo_thumb_uri"});
        try (Cursor c = db.rawQuery(PHONES, null)) {
            while (c.moveToNext()) {
                if (PhoneNumberUtils.compare(number, c.getString(c.getColumnIndexOrThrow("number")))) {
                    MatrixCursor.RowBuilder row = result.newRow();
                    row.add("_id", c.getLong(c.getColumnIndexOrThrow("contact_id")));
                    row.add("contact_id", c.getLong(c.getColumnIndexOrThrow("contact_id")));
                    row.add("display_name", c.getString(c.getColumnIndexOrThrow("display_name")));
                    row.add("number", c.getString(c.getColumnIndexOrThrow("number")));
                }
            }
        }
        return result;
    }

    private static String and(String a, String b) {
        return b == null || b.trim().isEmpty() ? a : a + " AND (" + b + ")";
    }

    /** Copied into a MatrixCursor: like the platform's cross-process cursors, its column lookup ignores case. */
    private static Cursor copy(Cursor c) {
        try {
            MatrixCursor copy = new MatrixCursor(c.getColumnNames(), c.getCount());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
                }
                copy.addRow(row);
            }
            return copy;
        } finally {
            c.close();
        }
    }

    /**
     * Each insert ignores the URI and creates a new contact with one phone row; the platform
     * instead adds a data row to an existing raw contact named by raw_contact_id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", values.getAsString("display_name"));
        long contactId = db.insert("contacts", null, contact);
        ContentValues phone = new ContentValues();
        phone.put("contact_id", contactId);
        phone.put("number", values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        db.insert("phones", null, phone);
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updating contacts always throws here; the platform provider supports it.
        throw new UnsupportedOperationException("The app does not change contacts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting contacts always throws here; the platform provider supports it.
        throw new UnsupportedOperationException("The app does not delete contacts");
    }

    @Override
    public String getType(Uri uri) {
        // The contacts directory type is returned for every URI, unlike the platform, which gives
        // a type per URI.
        return ContactsContract.Contacts.CONTENT_TYPE;
    }
}
