/*
 * Looks up phone contacts that match the query typed in NewMessage, in two passes on a background
 * thread. The first pass matches phone numbers and the second matches contact names. Results go
 * into the activity's contactResults and searchResults. On the UI thread, showContacts binds them
 * to contactList and runs one more load if a search arrived in the meantime. The activity's
 * isLoading flag is true from onPreExecute until showContacts. SearchDelayTask reads it to decide
 * whether to start a new loader or only set pendingSearch.
 */
package com.sydano.ui.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;

import com.sydano.MyApplication;
import com.sydano.model.ContactDetails;
import com.sydano.utility.AppUtils;

import java.util.ArrayList;

public class ContactsLoader extends AsyncTask<Void, Void, Void> {
    // Reads matching contacts and populates NewMessage suggestion lists.
    final NewMessage activity;
    int rowCount = 0;

    public ContactsLoader(NewMessage activity) {
        this.activity = activity;
    }

    /**
     * Runs on the background thread and returns nothing itself; all output goes into activity
     * fields. contactResults is replaced with a new empty list before anything else. If any
     * exception is thrown, the load stops: rows added so far stay in contactResults, but
     * searchResults keeps its previous list because it is only reassigned near the end.
     */
    protected Void loadContacts(Void... params) {
        activity.contactResults = new ArrayList<>();

        try {
            // These are the Phone table's generic data columns: data1 holds the number, data2 the
            // type code and data3 the custom label.
            String numberColumn = "data1";
            String typeColumn = "data2";

            ContentResolver resolver = MyApplication.getAppContext().getContentResolver();
            // The number is matched with LIKE '%query%'. Appending "limit 0,10" to the sort order
            // caps this pass at 10 rows, ordered by display name.
            Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    numberColumn + " like ?", new String[]{"%" + activity.queryText + "%"}, " display_name limit 0,10");
            int matchCount = 0;
            while (cursor.moveToNext()) {

                matchCount++;

                String number = cursor.getString(cursor.getColumnIndex(numberColumn));
                int type = cursor.getInt(cursor.getColumnIndex(typeColumn));
                String label = cursor.getString(cursor.getColumnIndex("data3"));
                // getTypeLabel turns the type code into readable text such as "Mobile". It falls
                // back to the data3 label for custom types.
                String typeLabel = (String) ContactsContract.CommonDataKinds.Phone
                        .getTypeLabel(MyApplication.getAppContext().getResources(), type, label);

                ContactDetails info;
                info = new ContactDetails();
                // The helper's list is read with the name at index 0 and the contact id at index
                // 1.
                ArrayList<String> dataList = AppUtils.getContactNameAndId(number, activity);
                info.name = dataList.get(0);
                info.contactId = dataList.get(1);
                info.phone = number;
                info.phoneType = typeLabel;
                info.rowType = 0;
                // A photo is loaded only when an id was found. The id must parse as an int.
                if (!AppUtils.isBlank(info.contactId)) {
                    info.photo = AppUtils.getContactPhotoById(Integer.parseInt(info.contactId), activity);
                }
                activity.contactResults.add(info);
            }

            if (cursor != null) {
                cursor.close();
            }


            String nameColumn = "display_name";

            // The second pass matches display names with LIKE '%query%' and keeps only contacts
            // that have a phone number. The sort string again caps it at 10 contacts.
            String where = nameColumn + " LIKE ? AND " +
                    ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '1'";
            resolver = MyApplication.getAppContext().getContentResolver();
            String[] projection = new String[]{
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER
            };
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projection, where,
                    new String[]{"%" + activity.queryText + "%"}, " has_phone_number LIMIT 0,10");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String name =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    String phoneWhere = "contact_id" + " = ?";
                    String[] phoneProjection = new String[]{
                            "data1",
                            "data2",
                            "data3"
                    };
                    // For each matched contact, all of its numbers are read with no cap. One
                    // contact with three numbers therefore adds three rows. These rows come after
                    // the number matches, so a contact that matches by both number and name
                    // appears once for each pass.
                    Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, phoneWhere
                            , new String[]{id}, null);
                    while (phoneCursor.moveToNext()) {

                        String number = phoneCursor.getString(phoneCursor.getColumnIndex(numberColumn));
                        int type = phoneCursor.getInt(phoneCursor.getColumnIndex(typeColumn));
                        String label = phoneCursor.getString(phoneCursor.getColumnIndex("data3"));
                        String typeLabel = (String) ContactsContract.CommonDataKinds.Phone
                                .getTypeLabel(MyApplication.getAppContext().getResources(), type, label);

                        ContactDetails info;
                        info = new ContactDetails();
                        // In this second pass contactId holds the contact id and name holds the
                        // name, the reverse of the first pass.
                        info.contactId = id;
                        info.name = name;
                        info.phone = number;
                        info.phoneType = typeLabel;
                        info.rowType = 0;
                        if (!AppUtils.isBlank(info.contactId)) {
                            info.photo = AppUtils.getContactPhotoById(Integer.parseInt(info.contactId), activity);
                        }
                        activity.contactResults.add(info);
                    }
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                }
            }
            // searchResults and contactResults now refer to the same list object.
            activity.searchResults = activity.contactResults;


            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Runs on the UI thread after loadContacts. It clears isLoading first so the next debounced
     * search can start a loader directly.
     */
    protected void showContacts(Void result) {
        // Refreshes the adapter with the loaded contacts.
        activity.isLoading = false;
        // If the query was emptied while loading, the default contacts are shown instead of the
        // results.
        if (activity.queryText.length() > 0) {
            activity.contactList.setVisibility(View.VISIBLE);
            // applyQuery runs before the adapter is built, so the adapter is built over
            // searchResults after applyQuery has run.
            activity.applyQuery(activity.queryText);
            ContactsAdapter adapter = new ContactsAdapter(activity, activity, activity.searchResults, true);
            activity.contactList.setAdapter(adapter);
        } else {
            ContactsAdapter adapter = new ContactsAdapter(activity, activity, activity.defaultContacts, true);
            activity.contactList.setAdapter(adapter);
        }

        // pendingSearch is set when a search fired during this load. One more load then runs with
        // the latest queryText, and the flag is cleared so it happens only once.
        if (!AppUtils.isBlank(activity.pendingSearch)) {
            activity.pendingSearch = "";
            new ContactsLoader(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onPreExecute() {

        // Set before the background work starts, so SearchDelayTask sees the load as running from
        // this point on.
        activity.isLoading = true;
    }

    @Override
    protected Void doInBackground(Void... params) {

        return loadContacts(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showContacts(result);
    }
}
