/*
 * Loads the device contacts for a NewMessage screen off the UI thread, then fills or hides its
 * contact list. onPreExecute sets activity.loading to "true". doInBackground clears
 * defaultContacts and replaces it with the result of AppUtils.getContacts. onPostExecute then
 * either builds a ContactsAdapter over the contacts or swaps the list for emptyView.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.sydano.utility.AppUtils;

public class ContactLoadTask extends AsyncTask<Void, Void, Void>
{
    final NewMessage  activity;
    int retryCount=0;

    @Override
    protected void onPreExecute()
    {
        activity.loading = "true";
    }

    public ContactLoadTask(NewMessage newMessage)
    {
        this.activity = newMessage;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // The list is cleared before the lookup, so if getContacts throws, defaultContacts stays
        // empty and onPostExecute shows the empty view.
        activity.defaultContacts.clear();
        try
        {
            activity.defaultContacts = AppUtils.getContacts(activity.context,activity);
        }
        catch (Exception e)
        {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        if (activity.defaultContacts.size()>0)
        {
            activity.prepareList();
            // The list starts fully transparent and fades to full opacity over 200 ms once the new
            // adapter is set.
            activity.contactList.setAlpha(0);
            activity.adapter = new ContactsAdapter(activity,activity.viewContext,activity.defaultContacts,false);
            activity.contactList.setAdapter(activity.adapter);
            activity.contactList.animate().alpha(1).setDuration(200);
        }
        else
        {
            activity.contactList.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
