/*
 * Lists the blocked senders. onCreate sets the title from the optional "catName" extra, looks up
 * the views, binds SendersAdapter to the blockedSenders field and wires the item listener. Loading
 * starts last, on LoadBlockedSendersTask.
 */
package com.sydano.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.sydano.R;
import com.sydano.model.Record;

import java.util.ArrayList;

/**
 * Blocked senders. Tapping one unblocks it (UnblockItemClickListener).
 */
public class ActivitySenders extends AppCompatActivity {

    ArrayList<Record> blockedSenders = new ArrayList<>();
    SendersAdapter sendersAdapter;
    ListView sendersList;
    /**
     * The "tap to unblock" hint, shown while the list has senders.
     */
    Snackbar unblockHint;
    View emptyImage;
    View emptyText;
    Context context;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senders);
        context = this;

        toolbar = findViewById(R.id.tool_bar);
        // Must come before the getSupportActionBar calls below, which return null until a toolbar
        // is set.
        setSupportActionBar(toolbar);
        // Settings opens this list with catName "Blocked".
        String catName = getIntent().getStringExtra("catName");
        // For example, catName "Blocked" gives "Blocked senders", and no extra falls back to
        // senders_title.
        getSupportActionBar().setTitle(catName != null ? catName + " senders" : getString(R.string.senders_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new SendersBackClickListener(this));

        sendersList = findViewById(R.id.senders_list);
        emptyImage = findViewById(R.id.senders_empty_image);
        emptyText = findViewById(R.id.senders_empty_text);
        // The hint is only created here. LENGTH_INDEFINITE keeps it on screen until it is
        // dismissed.
        unblockHint = Snackbar.make(sendersList, R.string.senders_unblock_hint, Snackbar.LENGTH_INDEFINITE);

        // The list starts empty and fills only once the task below runs.
        sendersAdapter = new SendersAdapter(this, context, 0, blockedSenders);
        sendersList.setAdapter(sendersAdapter);
        sendersList.setOnItemClickListener(new UnblockItemClickListener(this));

        // Started after the views, adapter and hint exist, so the task can use them.
        new LoadBlockedSendersTask(this).execute();
    }
}
