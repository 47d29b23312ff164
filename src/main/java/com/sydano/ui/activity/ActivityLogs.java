/*
 * Shows the app's log rows in a list, filtered to the addresses passed in the intent, and fills it
 * through LoadLogsTask each time loadLogs starts a fresh listing.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydano.R;
import com.sydano.utility.AppUtils;

import java.util.ArrayList;

/**
 * Debug log viewer: the UBOXLOG rows of one sender's addresses, or all of them after "ALL".
 */
public class ActivityLogs extends AppCompatActivity {

    /**
     * Static, but each onCreate puts a new list here and gives that same list to the adapter, so
     * the rows shown and this field must stay one list.
     */
    static ArrayList logList = new ArrayList();
    LogsAdapter logAdapter;
    /**
     * Set back to true by loadLogs before each fresh load.
     */
    boolean hasMore = true;
    /**
     * Addresses whose rows are listed; null lists every row.
     */
    String[] logFilter;
    TextView filterLabel;
    private RecyclerView logsView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.logs_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        filterLabel = findViewById(R.id.logs_filter);
        findViewById(R.id.logs_show_all).setOnClickListener(new ShowAllLogsClickListener(this));

        // "senders" is the conversation's comma-separated address list, "bname" its address.
        Intent intent = getIntent();
        String address = intent.getStringExtra("bname");
        String senders = intent.getStringExtra("senders");
        // The senders list wins over the single address: "A,B" gives the filter {"A","B"} and the
        // label "A, B", and with both blank the filter stays null and the label reads the show-all
        // text.
        if (!AppUtils.isBlank(senders)) {
            logFilter = senders.split(",");
        } else if (!AppUtils.isBlank(address)) {
            logFilter = new String[]{address};
        }
        filterLabel.setText(logFilter != null ? TextUtils.join(", ", logFilter) : getString(R.string.logs_show_all));

        logList = new ArrayList();
        logsView = findViewById(R.id.logs_list);
        logsView.setLayoutManager(new LinearLayoutManager(this));
        logAdapter = new LogsAdapter(this, this, R.layout.log_item, logList);
        logsView.setAdapter(logAdapter);

        loadLogs();
    }

    /**
     * Starts again from the first page with the current filter.
     */
    void loadLogs() {
        // The old rows are cleared and shown as cleared before the task starts, so the new page is
        // not appended to them.
        logList.clear();
        logAdapter.notifyDataSetChanged();
        hasMore = true;
        new LoadLogsTask(this).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
