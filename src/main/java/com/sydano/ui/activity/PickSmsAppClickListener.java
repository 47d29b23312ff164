/*
 * Settings handler for picking the default SMS app: on newer Android, when this app is not the
 * default, it opens the system prompt; in either case it shows the current default app's label in
 * defaultSmsView and logs the tap.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.View;

import com.sydano.MyApplication;
import com.sydano.utility.AppUtils;

class PickSmsAppClickListener implements View.OnClickListener {
    final SettingsActivity settingsActivity;

    PickSmsAppClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        // The change-default prompt exists only after API 18 (JELLY_BEAN_MR2), and it is skipped
        // when this app already holds the role.
        if (AppUtils.getSdkVersion() > Build.VERSION_CODES.JELLY_BEAN_MR2 && !AppUtils.isDefaultSmsApp(settingsActivity)) {
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                    settingsActivity.getApplicationContext().getPackageName());
            settingsActivity.startActivityForResult(intent, 0);
        }
        // The label is read right away, before the user answers the prompt, so it shows the
        // default as it was at the moment of the click.
        String defaultPackage = Settings.Secure.getString(
                settingsActivity.getContentResolver(),
                "sms_default_application");
        PackageManager manager = settingsActivity.getApplicationContext().getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            // A package name that is not installed throws NameNotFoundException, leaving appInfo
            // null so the label falls back to (unknown).
            appInfo = manager.getApplicationInfo(defaultPackage, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String defaultApp = appInfo != null ? (String) manager.getApplicationLabel(appInfo) : "(unknown)";
        settingsActivity.defaultSmsView.setText(defaultApp);
        try {
            MyApplication.getInstance().trackEvent("Tap",
                    "Settings Screen", "Pick Default SMS app clicked on Settings Screen");
        } catch (Exception ignored) {
        }
    }
}
