package com.sydano.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.format.DateUtils;

import com.sydano.MyApplication;
import com.sydano.model.ContactDetails;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers: string checks, sender-number forms, contact lookups, time texts and the app's
 * storage folders.
 */
public class AppUtils {

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String str) {
        // trim drops spaces and control characters, so "  \t" is blank.
        return str == null || str.trim().length() == 0;
    }

    /** Null or empty. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** This app holds the default SMS app role. */
    public static boolean isDefaultSmsApp(Context context) {
        // With no default SMS app the lookup can be null; equals then gives false.
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    /** Tints the drawable in place with the colour (-1 is white). */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate keeps the filter from changing other drawables that share this one's state.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /**
     * A phone number without spaces, dashes, dots and brackets, keeping a leading "+"; an
     * alphanumeric sender id gives "" (so its length says it is not a number).
     */
    public static String normalizePhoneNumber(String number) {
        if (isBlank(number)) {
            return "";
        }
        String trimmed = number.trim();
        // "+91 (98) 765-43.210" becomes "+919876543210".
        String kept = trimmed.replaceAll("[\\s\\-().]", "");
        // Only an optional leading "+" followed by digits passes; a "+" elsewhere or any letter
        // gives "".
        if (!kept.matches("\\+?\\d+")) {
            return "";
        }
        return kept;
    }

    /**
     * Drops the operator/circle prefix of an alphanumeric sender ("AD-HDFCBK" gives "HDFCBK"); a
     * phone number comes back as normalizePhoneNumber gives it, the form stored in AddressAb
     * ("+919876543210" stays); anything else is returned trimmed.
     */
    public static String stripCountryPrefix(String sender) {
        if (isBlank(sender)) {
            return "";
        }
        String trimmed = sender.trim();
        String number = normalizePhoneNumber(trimmed);
        // The number form is tried before the dash rule, so "98-76" gives "9876", not "76".
        if (number.length() > 0) {
            return number;
        }
        int dash = trimmed.indexOf('-');
        // A dash at the very start or end is not taken as a prefix separator: "-ABC" and "ABC-"
        // are returned as they are.
        if (dash > 0 && dash < trimmed.length() - 1) {
            return trimmed.substring(dash + 1);
        }
        return trimmed;
    }

    /** [contact name, contact id] for the number, or ["?", ""] when it is no contact's. */
    public static ArrayList<String> getContactNameAndId(String number, Context context) {
        ArrayList<String> result = new ArrayList<>();
        String name = "?";
        String id = "";
        Cursor cursor = null;
        try {
            // Uri.encode escapes "+" and spaces, so the number stays a single path segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                id = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        result.add(name);
        result.add(id);
        return result;
    }

    /** The contact's name for the number, or "?". */
    public static String getContactName(String number, Context context) {
        return getContactNameAndId(number, context).get(0);
    }

    /** The contact id for the number, or "0". */
    public static String getContactId(String number) {
        String id = getContactNameAndId(number, MyApplication.getAppContext()).get(1);
        // "0" is returned for a number that belongs to no contact.
        return isBlank(id) ? "0" : id;
    }

    /** The contact's photo, or null. */
    public static Bitmap getContactPhotoById(int contactId, Context context) {
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
            if (input != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                input.close();
                return bitmap;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /** The photo of the contact with this number, or null. */
    public static Bitmap getContactPhotoByNumber(Context context, String number) {
        String id = getContactNameAndId(number, context).get(1);
        if (isBlank(id)) {
            return null;
        }
        return getContactPhotoById(Integer.parseInt(id), context);
    }

    /**
     * Every contact number, sorted by name, as NewMessage lists them: name in name, number in
     * phone, the number's type in phoneType, contact id in contactId.
     */
    public static ArrayList<ContactDetails> getContacts(Context context, Activity activity) {
        ArrayList<ContactDetails> contacts = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC");
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Rows without a name or number are skipped; a contact with several numbers
                // appears once per number.
                if (isBlank(name) || isBlank(phone)) {
                    continue;
                }
                ContactDetails info = new ContactDetails();
                info.name = name;
                info.phone = phone;
                info.contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                // The type label comes from the activity's resources, so it is in the device
                // language.
                info.phoneType = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(activity.getResources(), type, null);
                info.rowType = 0;
                // Each row makes its own photo lookup.
                info.photo = getContactPhotoById(Integer.parseInt(info.contactId), context);
                contacts.add(info);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /**
     * "Now", "1 minute ago", "N minutes ago", "1 hour ago", "N hours ago", then "N days ago"
     * (always with a digit, so callers can parse the day count).
     */
    public static String getRelativeTime(long time, Context context) {
        // A time in the future gives a negative difference and so "Now".
        long diff = System.currentTimeMillis() - time;
        if (diff < DateUtils.MINUTE_IN_MILLIS) {
            return "Now";
        }
        if (diff < DateUtils.HOUR_IN_MILLIS) {
            // Division rounds down: 119 s is "1 minute ago" and 90 min is "1 hour ago".
            long minutes = diff / DateUtils.MINUTE_IN_MILLIS;
            return minutes == 1 ? "1 minute ago" : minutes + " minutes ago";
        }
        if (diff < DateUtils.DAY_IN_MILLIS) {
            long hours = diff / DateUtils.HOUR_IN_MILLIS;
            return hours == 1 ? "1 hour ago" : hours + " hours ago";
        }
        long days = diff / DateUtils.DAY_IN_MILLIS;
        // 36 h is "1 day ago"; 47 h is still one day.
        return days == 1 ? "1 day ago" : days + " days ago";
    }

    /** Time of today's messages: "5 minutes ago", "2 hours ago". */
    public static String formatTimeAgo(long time) {
        // Measured against now, at minute resolution at the finest.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** Day name for the last 7 days, e.g. "Mon". */
    public static String getDayName(long time) {
        // Uses the device locale, so day names follow the device language.
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date(time));
    }

    /** Short date for older messages, e.g. "12 Dec". */
    public static String formatDateShort(long time) {
        return new SimpleDateFormat("dd MMM", Locale.getDefault()).format(new Date(time));
    }

    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        // Midnight in the device's time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** 1 for today ("Today"), 2 for the 6 days before ("Last 7 Days"), 3 for older ("Earlier"). */
    public static int getDateBucket(long time) {
        long today = startOfToday();
        if (time >= today) {
            return 1;
        }
        // From midnight six days before today: if today is Friday, everything from the previous
        // Saturday 00:00 counts.
        if (time >= today - 6 * DateUtils.DAY_IN_MILLIS) {
            return 2;
        }
        return 3;
    }

    /** The time the given number of days ago, in ms. */
    public static long millisDaysAgo(int days) {
        // DAY_IN_MILLIS is a long, so the product does not overflow int: 30 days is 2 592 000 000
        // ms.
        return System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS;
    }

    /** The app's folder of that name in its files directory, created when missing. */
    public static String getAppFolder(Context context, String name) {
        File folder = new File(context.getFilesDir(), name);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent folders of a nested name.
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }
}
