package com.sydano.ui.activity;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;

import androidx.appcompat.app.AppCompatActivity;

import com.sydano.R;
import com.sydano.utility.AppUtils;

/**
 * Asks the user to make this app the default SMS app, or to skip to the main feed.
 */
public class DefaultMm extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_mm);
        findViewById(R.id.make_default_button).setOnClickListener(new DefaultAppClickListener(this));
        findViewById(R.id.skip_button).setOnClickListener(new SkipDefaultClickListener(this));
    }

    void requestDefaultSmsApp() {
        // Request code 0 is the one onActivityResult checks.
        startActivityForResult(defaultSmsRequest(this), 0);
    }

    /**
     * The SMS role request from Android 10 on, the change-default prompt before.
     */
    static Intent defaultSmsRequest(Context context) {
        Intent intent;
        // RoleManager exists only from Android 10, so older versions fall back to the
        // change-default prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = context.getSystemService(RoleManager.class);
            intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS);
        } else {
            intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            // The prompt needs the package that would become the default.
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.getPackageName());
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once the app holds the role the main feed opens; otherwise this screen stays.
        if (requestCode == 0 && AppUtils.isDefaultSmsApp(getApplicationContext())) {
            // resultCode is not read. Holding the role is the only test, so a cancelled or refused
            // request leaves this screen open.
            startActivity(new Intent(this, MainFeedScreen.class));
            finish();
        }
    }
}
