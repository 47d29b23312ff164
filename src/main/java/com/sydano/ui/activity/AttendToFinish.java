package com.sydano.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydano.R;

/**
 * "All done" screen, shown when nothing is left to attend to; it shows the attend-to tip.
 */
public class AttendToFinish extends AppCompatActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_to_finish);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.attend_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView finishText = findViewById(R.id.finish_text);
        // "fromMainKey" is set when the attend icon was tapped with nothing pending; without it
        // the user has just marked everything attended.
        Intent intent = getIntent();
        if (intent.getExtras() != null && "fromMain".equals(intent.getExtras().getString("fromMainKey"))) {
            finishText.setText(R.string.attend_nothing_pending);
        } else {
            finishText.setText(R.string.attend_all_done);
        }
        // Unless the user ticked "don't show again" in the tip.
        if (!com.sydano.prefs.AppPreferences.getInstance(this).isAttendTipHidden()) {
            handler.postDelayed(new FinishAttendRunnable(this), 1000);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
