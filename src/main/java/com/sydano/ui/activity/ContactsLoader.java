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

/**
 * Builds contactResults from two queries: numbers containing the query text, then contacts whose
 * name contains it. Each query is limited to 10 rows.
 */
public class ContactsLoader extends AsyncTask<Void, Void, Void> {
    // Reads matching contacts and populates NewMessage suggestion lists.
    final NewMessage message;
    int rowCount = 0;

    public ContactsLoader(NewMessage message) {
        this.message = message;
    }

    protected Void loadContacts(Void... _unused) {
        // A fresh list is assigned before the queries, so a failure leaves an empty or partial
        // list and not the old one.
        message.contactResults = new ArrayList<>();

        try {
            String phoneString = "data1";
            String kind = "data2";

            ContentResolver cr = MyApplication.getAppContext().getContentResolver();
            // The limit is appended to the sort order argument, which relies on the provider
            // passing it into SQL.
            Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    phoneString + " like ?", new String[]{"%" + message.queryText + "%"}, " display_name limit 0,10");
            int matchCount = 0;
            while (cur.moveToNext()) {

                matchCount++;

                String nameStr = cur.getString(cur.getColumnIndex(phoneString));
                int kindInt = cur.getInt(cur.getColumnIndex(kind));
                String LabelStr = cur.getString(cur.getColumnIndex("data3"));
                String kindString = (String) ContactsContract.CommonDataKinds.Phone
                        .getTypeLabel(MyApplication.getAppContext().getResources(), kindInt, LabelStr);

                ContactDetails info;
                info = new ContactDetails();
                ArrayList<String> dataList = AppUtils.getContactNameAndId(nameStr, message);
                info.name = dataList.get(0);
                info.contactId = dataList.get(1);
                info.phone = nameStr;
                info.phoneType = kindString;
                info.rowType = 0;
                if (!AppUtils.isBlank(info.contactId)) {
                    // Assumes the second value from getContactNameAndId is a numeric id; any other
                    // value throws and ends the whole load.
                    info.photo = AppUtils.getContactPhotoById(Integer.parseInt(info.contactId), message);
                }
                message.contactResults.add(info);
            }

            if (cur != null) {
                cur.close();
            }


            String phoneString1 = "display_name";

            String where = phoneString1 + " LIKE ? AND " +
                    ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '1'";
            cr = MyApplication.getAppContext().getContentResolver();
            String[] projection = new String[]{
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER
            };
            cur = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, where,
                    new String[]{"%" + message.queryText + "%"}, " has_phone_number LIMIT 0,10");
            // Each matching contact runs its own phone query, giving one entry per number. A
            // contact with several numbers adds several rows.
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {

                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name =
                            cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    String phoneWhere = "contact_id" + " = ?";
                    String[] phoneProjection = new String[]{
                            "data1",
                            "data2",
                            "data3"
                    };
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, phoneWhere
                            , new String[]{id}, null);
                    while (pCur.moveToNext()) {

                        String nameStr = pCur.getString(pCur.getColumnIndex(phoneString));
                        int kindInt = pCur.getInt(pCur.getColumnIndex(kind));
                        String LabelStr = pCur.getString(pCur.getColumnIndex("data3"));
                        String kindString = (String) ContactsContract.CommonDataKinds.Phone
                                .getTypeLabel(MyApplication.getAppContext().getResources(), kindInt, LabelStr);

                        ContactDetails info;
                        info = new ContactDetails();
                        // In this second pass contactId holds the contact id and name holds the
                        // name, the reverse of the first pass.
                        info.contactId = id;
                        info.name = name;
                        info.phone = nameStr;
                        info.phoneType = kindString;
                        info.rowType = 0;
                        if (!AppUtils.isBlank(info.contactId)) {
                            int idTemp = Integer.parseInt(info.contactId);
                            info.photo = AppUtils.getContactPhotoById(idTemp, message);
                        }
                        message.contactResults.add(info);
                    }
                    if (pCur != null) {
                        pCur.close();
                    }
                }
            }
            // searchResults is the same list object as contactResults, not a copy.
            message.searchResults = message.contactResults;


            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
        }
        return null;
    }


    protected void showContacts(Void _unused) {
        // Refreshes the adapter with the loaded contacts.
        message.isLoading = false;
        if (message.queryText.length() > 0) {
            message.contactList.setVisibility(View.VISIBLE);
            message.applyQuery(message.queryText);
            ContactsAdapter carrierAdapter = new ContactsAdapter(message, message, message.searchResults, true);
            message.contactList.setAdapter(carrierAdapter);
        } else {
            ContactsAdapter carrierAdapter = new ContactsAdapter(message, message, message.defaultContacts, true);
            message.contactList.setAdapter(carrierAdapter);
        }

        // Only one follow-up load runs, however many searches were deferred during this one.
        if (!AppUtils.isBlank(message.pendingSearch)) {
            message.pendingSearch = "";
            new ContactsLoader(message).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onPreExecute() {

        message.isLoading = true;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        return loadContacts(arg0);
    }

    @Override
    protected void onPostExecute(Void result) {
        showContacts(result);
    }
}
