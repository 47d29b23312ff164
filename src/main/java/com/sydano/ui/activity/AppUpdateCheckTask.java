/*
 * Checks in the background whether the app store lists a newer version than the installed one and,
 * if so, offers an update dialog on the UI thread. doInBackground fetches the store page and sets
 * updateAvailable, and onPostExecute reads that flag. The two steps share their result through the
 * field rather than through the Boolean result.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;
import androidx.appcompat.app.AlertDialog;

class AppUpdateCheckTask extends AsyncTask<Void, Void, Boolean> {
    final MainFeedScreen screen;
    final String currentVersion;
    final String packageName;
    /**
     * Stays false unless the store version parses to a larger value than currentVersion; any
     * failure leaves it false.
     */
    boolean updateAvailable = false;

    AppUpdateCheckTask(MainFeedScreen screen, String currentVersion, String packageName) {
        this.screen = screen;
        this.currentVersion = currentVersion;
        this.packageName = packageName;
    }

    protected Boolean fetchStoreVersion(Void... params) {
        try {
            // The store page comes from the system property sydano.store.url (tests point it at
            // this machine); the Play Store page is the default.
            String baseUrl = System.getProperty("sydano.store.url", "https://play.google.com/store/apps/details?id=");
            String gPlayLink = baseUrl + packageName + "&hl=en";
            // Jsoup waits up to 30 seconds, then takes the own text of the first softwareVersion
            // div; if no such div is found the chain throws and the catch leaves no update
            // flagged.
            String storeVersion = org.jsoup.Jsoup.connect(gPlayLink)
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get()
                    .select("div[itemprop=softwareVersion]").first().ownText();
            // Both strings go through the screen's parseVersion, so they are compared as numbers
            // rather than as text.
            updateAvailable = (screen.parseVersion(currentVersion) < screen.parseVersion(storeVersion));
        } catch (Exception exp) {
        }
        // The outcome lives in updateAvailable, so null is returned in every case.
        return null;
    }

    protected void promptUpdate(Boolean result) {
        try {
            if (updateAvailable) {
                // The dialog is not cancelable, so the user must pick Update or Later; Later has
                // no listener and only dismisses the dialog.
                AlertDialog.Builder adb = new AlertDialog.Builder(screen);
                adb.setTitle("Update your app:").setCancelable(false).setMessage(
                        "We have a better version of the app available with major improvements and bug fixes. Please update to get the new version.")
                        .setPositiveButton("Update", new UpdateButtonListener(this)
                        ).setNegativeButton("Later", null).show();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return this.fetchStoreVersion(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        this.promptUpdate(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
