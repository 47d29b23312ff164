package com.sydano.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydano.R;
import com.sydano.adapter.MessageListAdapter;
import com.sydano.helper.RecyclerTouchListener;
import com.sydano.model.MessageRecord;

import java.util.ArrayList;

/**
 * Lists the conversations outside one category, paged and searchable. The senders the user picks
 * are moved into the category on save, and the category then opens in the main feed.
 */
public class SenderSelectionActivity extends AppCompatActivity {

    private static SenderSelectionActivity instance;

    int catId = 0;
    String catName = "";
    String catIcon = "";
    String catColorCode = "";

    ArrayList<MessageRecord> senders = new ArrayList<>();
    ArrayList<MessageRecord> filteredSenders = new ArrayList<>();
    ArrayList<MessageRecord> selectedSenders = new ArrayList<>();
    MessageListAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    int pageIndex = 0;
    int chainedRowCount = 0;
    int previousLastVisible = 0;
    int lastVisible = 0;
    boolean isLoading = false;
    boolean isActive = false;
    public String searchQuery = "";
    MenuItem doneMenuItem;
    private Toolbar toolbar;

    public static SenderSelectionActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sender_selection);

        Intent intent = getIntent();
        // Without extras catId stays 0 and the strings stay "". With extras but a missing key,
        // getStringExtra gives null.
        if (intent.getExtras() != null) {
            catId = intent.getIntExtra("catId", 0);
            catIcon = intent.getStringExtra("catIcon");
            catName = intent.getStringExtra("catName");
            catColorCode = intent.getStringExtra("catColorCode");
        }

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.sender_selection_title);
        getSupportActionBar().setSubtitle(catName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Back on the toolbar opens the category without saving.
        toolbar.setNavigationOnClickListener(new DoneClickListener(this));
        try {
            // The code is hex without '#', so "3F51B5" becomes "#3F51B5". A missing or malformed
            // code makes parseColor throw, and the toolbar keeps its theme colour.
            toolbar.setBackgroundColor(Color.parseColor("#" + catColorCode));
        } catch (Exception e) {
        }

        recyclerView = findViewById(R.id.sender_list);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageListAdapter(senders, this, catId, catName, catIcon, catColorCode);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new SenderSelectionListener(this)));

        Button saveButton = findViewById(R.id.save_senders);
        saveButton.setOnClickListener(new SaveClickListener(this));

        // Set before loadSenders, so getInstance already returns this activity when the first-page
        // task runs.
        instance = this;
        loadSenders();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add(R.string.sender_selection_search);
        // The themed context makes the SearchView match the toolbar rather than the window.
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setOnQueryTextListener(new SenderSearchListener(this));
        searchItem.setActionView(searchView);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Shown only while at least one sender is selected (SenderSelectionListener).
        doneMenuItem = menu.add(R.string.sender_selection_done);
        doneMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The menu can be built after senders were already picked, so visibility follows the
        // current selection.
        doneMenuItem.setVisible(selectedSenders.size() > 0);
        doneMenuItem.setOnMenuItemClickListener(new SaveMenuClickListener(this));
        return true;
    }

    /**
     * Reloads the first page of conversations outside the category.
     */
    void loadSenders() {
        new LoadFirstPageTask(this).execute();
    }

    /**
     * Adds the sender at the position to the selection, or removes it when it is already there.
     * Senders are told apart by address. The row's drawn state is the record's selected flag, which
     * the adapter's own click listener flips for the same tap.
     */
    void toggleSelection(int position) {
        // The position is read against senders, the list the adapter was built with.
        MessageRecord record = senders.get(position);
        for (int i = 0; i < selectedSenders.size(); i++) {
            if (selectedSenders.get(i).address.equals(record.address)) {
                selectedSenders.remove(i);
                // Returning right after the removal drops at most one entry and never walks the
                // shifted indices.
                return;
            }
        }
        selectedSenders.add(record);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
