/*
 * Builds the settings screen and wires each row to a listener object given this activity. Every
 * resume re-reads the system's default SMS package and shows its label. launchRingtonePicker and
 * onActivityResult form one round trip under RINGTONE_REQUEST. The saved sound string preselects
 * the picker, and the picked URI, or "notset" for the default, is saved back. The version text
 * shows the package's versionName, and taps on it go to a listener that counts them in
 * versionTapCount.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.sydano.R;
import com.sydano.prefs.AppPreferences;

/**
 * App settings: default SMS app, notification sound and vibration, rate us, blocked senders, and
 * the debug rows revealed by tapping the version text.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Identifies the ringtone picker's result in onActivityResult, which ignores every other
     * request code.
     */
    private static final int RINGTONE_REQUEST = 1;

    TextView defaultSmsView;
    View hiddenLayout;
    /**
     * Counts taps on the version text (SettingsDebugTapListener).
     */
    int versionTapCount = 0;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.settings_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new CloseClickListener2(this));

        defaultSmsView = findViewById(R.id.default_sms_app);
        hiddenLayout = findViewById(R.id.hidden_layout);

        findViewById(R.id.default_sms_row).setOnClickListener(new PickSmsAppClickListener(this));
        findViewById(R.id.sound_row).setOnClickListener(new SettingsClickListener(this));
        findViewById(R.id.rate_row).setOnClickListener(new RateUsClickListener(this));
        findViewById(R.id.blocked_row).setOnClickListener(new BlockedSendersClickListener(this));

        // The state is set before the listener is attached, so it is not saved back.
        SwitchCompat vibrateSwitch = findViewById(R.id.vibrate_switch);
        vibrateSwitch.setChecked(AppPreferences.getInstance(this).getVibrate(false));
        vibrateSwitch.setOnCheckedChangeListener(new VibrationToggleListener(this));

        SwitchCompat analyticsSwitch = findViewById(R.id.analytics_switch);
        // No checked state is set here, so the switch starts as the layout defines it.
        analyticsSwitch.setOnCheckedChangeListener(new TodoToggleListener(this));

        TextView versionText = findViewById(R.id.version_text);
        // getPackageInfo throws NameNotFoundException when the package cannot be found; the catch
        // then shows the label without a version.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.settings_version) + " " + versionName);
        } catch (Exception e) {
            versionText.setText(R.string.settings_version);
        }
        versionText.setOnClickListener(new SettingsDebugTapListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also after the change-default prompt, so the label shows the app the user picked.
        showDefaultSmsApp();
    }

    private void showDefaultSmsApp() {
        // Returns null when no default SMS app is set; that case, and a package that is no longer
        // installed, show "(unknown)".
        String defaultPackage = Telephony.Sms.getDefaultSmsPackage(this);
        PackageManager manager = getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            if (defaultPackage != null) {
                appInfo = manager.getApplicationInfo(defaultPackage, 0);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        defaultSmsView.setText(appInfo != null ? manager.getApplicationLabel(appInfo) : "(unknown)");
    }

    /**
     * Opens the system picker for the notification sound, with the saved sound preselected.
     */
    void launchRingtonePicker() {
        String sound = AppPreferences.getInstance(this).getNotificationSound("notset");
        // "notset" means no specific sound is saved, so the picker highlights the system default
        // notification sound; any other value is parsed back into the URI that was saved.
        Uri existing = sound.equalsIgnoreCase("notset")
                ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(sound);
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.settings_sound));
        // With a default entry and no silent entry, the picker can only return the default URI or
        // a specific sound.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existing);
        startActivityForResult(intent, RINGTONE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK, and the saved sound stays as
        // it was.
        if (requestCode == RINGTONE_REQUEST && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // The default sound is stored as "notset", which NotificationHelper reads as "use
            // the default".
            String sound = (uri == null || RingtoneManager.isDefault(uri)) ? "notset" : uri.toString();
            AppPreferences.getInstance(this).setNotificationSound(sound);
        }
    }
}
