package com.sydano.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sydano.prefs.AppPreferences;

/**
 * The launcher: a signed-up user goes to the main feed, anyone else to the first-run splash.
 */
public class MmLaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set; this activity only routes.
        Intent intent;
        if (AppPreferences.getInstance(this).isLoggedIn()) {
            intent = new Intent(this, MainFeedScreen.class);
        } else {
            intent = new Intent(this, SplashActivity.class);
        }
        startActivity(intent);
        // Finished at once, so Back from the next screen does not return here.
        finish();
    }
}
