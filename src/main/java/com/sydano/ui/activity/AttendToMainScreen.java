package com.sydano.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydano.R;
import com.sydano.adapter.AttendAdapter;

import java.util.ArrayList;

/**
 * Lists the messages flagged "attend to". Rows can be ticked off; leaving the screen marks the
 * ticked ones attended, and the FAB marks everything attended and moves to AttendToFinish.
 */
public class AttendToMainScreen extends AppCompatActivity {

    static AttendToMainScreen instance;
    ArrayList attendList = new ArrayList();
    AttendAdapter attendAdapter;
    RecyclerView attendListView;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    boolean isExpanded = true;
    /**
     * Set when opened from the reminder notification: the main feed is then not under this
     * screen, so its attend count is not refreshed on leaving.
     */
    boolean skipFeedRefresh = false;
    Handler handler = new Handler(new AttendListMessageCallback(this));
    ProgressBar progressBar;
    FloatingActionButton fab;

    public static AttendToMainScreen getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_to_main_screen);
        instance = this;

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(getString(R.string.attend_title));
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangedListener(this));

        attendListView = findViewById(R.id.attend_list);
        attendListView.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.attend_progress);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new AttendFabClickListener(this));

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            skipFeedRefresh = intent.getExtras().getBoolean("notification", false);
        }
        // Opened by the daily reminder: the tip explains the list, unless "don't show again" was ticked.
        if (skipFeedRefresh && !com.sydano.prefs.AppPreferences.getInstance(this).isAttendTipHidden()) {
            handler.postDelayed(new AttendMainRefreshRunnable(this), 1000);
        }
        new Thread(new LoadAttendListRunnable(this)).start();
    }

    void hideProgress() {
        progressBar.setVisibility(View.GONE);
        attendListView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows how many rows are still not ticked off.
     */
    public void setUnreadCount(int count) {
        if (count == 1) {
            collapsingToolbar.setTitle(count + " Item to Attend to!");
        } else if (count == 0) {
            collapsingToolbar.setTitle("You are all done!");
        } else {
            collapsingToolbar.setTitle(count + " Items to Attend to!");
        }
    }

    /**
     * Marks every entry attended and moves to the finish screen (the confirm dialog's OK).
     */
    public void markAllAttended() {
        handler.post(new AttendAndFinishRunnable(this));
    }

    @Override
    public void onBackPressed() {
        // Ticked rows are marked attended, then the screen finishes.
        handler.post(new AttendAllRunnable(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.attend_settings, Menu.NONE, R.string.attend_settings_title);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.attend_settings) {
            startActivity(new Intent(this, AttendToSettings.class));
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
