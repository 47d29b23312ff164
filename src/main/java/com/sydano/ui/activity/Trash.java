/*
 * Lists trashed message records in a RecyclerView. InitialFeedLoadTask loads the first page on
 * create and on each refreshList, and a scroll listener is attached for further pages. The
 * activity is its own ActionMode callback: startSelectionMode opens a mode with select-all and
 * delete items. Select-all runs SelectAllTask with the mode, delete asks for confirmation first,
 * and ending the mode clears every row's selected flag. The clear button also confirms before
 * handing off to TrashClearConfirmListener. A static instance lets other classes reach the screen;
 * onDestroy clears it only while it still points at this activity.
 */
package com.sydano.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydano.R;
import com.sydano.adapter.TrashAdapter;
import com.sydano.model.MessageRecord;

import java.util.ArrayList;

/**
 * Trashed conversations, paged. A row opens the conversation, a swipe restores it (TrashAdapter),
 * and the selection action mode deletes rows for ever; the button empties the whole trash.
 */
public class Trash extends AppCompatActivity implements ActionMode.Callback {

    /**
     * Item ids added in onCreateActionMode and matched in onActionItemClicked; the two values must
     * differ.
     */
    private static final int MENU_SELECT_ALL = 1;
    private static final int MENU_DELETE = 2;

    private static Trash instance;

    ArrayList<MessageRecord> items = new ArrayList<>();
    TrashAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    MoreFeedLoadTask moreLoadTask;
    boolean hasMore = false;
    boolean isLoadingMore = false;
    /**
     * Public, and reset to false whenever the selection mode ends.
     */
    public boolean selectAll = false;
    ImageView loadingIcon;
    /**
     * The "empty trash" button. It is shown while the trash has rows.
     */
    FloatingActionButton clearButton;
    View emptyView;
    View listHint;
    private Toolbar toolbar;

    public static Trash getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The support action bar exists only after setSupportActionBar above, so this order
        // matters.
        getSupportActionBar().setTitle(R.string.trash_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.trash_list);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The listener receives the activity to reach its paging fields.
        recyclerView.addOnScrollListener(new TrashScrollListener(this));

        emptyView = findViewById(R.id.trash_empty);
        listHint = findViewById(R.id.trash_hint);
        loadingIcon = findViewById(R.id.trash_loading);
        clearButton = findViewById(R.id.trash_clear);
        // Emptying the trash always goes through a confirmation; the cancel button has a null
        // listener, so it only closes the dialog.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(Trash.this)
                        .setMessage(R.string.trash_clear_confirm)
                        .setPositiveButton(R.string.trash_clear, new TrashClearConfirmListener(Trash.this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });

        // Assigned before the first load starts.
        instance = this;
        new InitialFeedLoadTask(this).execute();
    }

    /**
     * Shows the empty state and hides the "empty trash" button.
     */
    void updateEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        listHint.setVisibility(View.VISIBLE);
        // The floating button is hidden while the empty state shows.
        clearButton.hide();
    }

    /**
     * Loads the list again from its first page.
     */
    public void refreshList() {
        // Starts a fresh first-page load on each call.
        new InitialFeedLoadTask(this).execute();
    }

    /**
     * Started by TrashAdapter on the first selected row.
     */
    public ActionMode startSelectionMode() {
        // Passes this activity as the callback, so the ActionMode methods below drive the mode.
        return startSupportActionMode(this);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // WITH_TEXT shows the label beside the item when the bar has room.
        menu.add(Menu.NONE, MENU_SELECT_ALL, Menu.NONE, R.string.trash_select_all)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.trash_delete)
                .setIcon(android.R.drawable.ic_menu_delete)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Returning false here would abort the mode before it appears.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == MENU_SELECT_ALL) {
            // The mode is handed to the task along with the activity.
            new SelectAllTask(this).execute(mode);
            return true;
        } else if (item.getItemId() == MENU_DELETE) {
            // Deleting forever needs confirmation; the listener gets the mode along with the
            // activity.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.trash_delete_confirm)
                    .setPositiveButton(R.string.trash_delete, new TrashDeleteConfirmListener(this, mode))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        // Any other id is left unhandled.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The selected flag marks selected rows; ending the mode drops the selection.
        if (adapter != null) {
            ArrayList<MessageRecord> values = adapter.getItems();
            for (int i = 0; i < values.size(); i++) {
                values.get(i).selected = false;
            }
            // Redraws every row so the cleared flags show.
            adapter.notifyDataSetChanged();
        }
        selectAll = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against an older Trash, destroyed late, wiping a newer instance's reference.
        if (instance == this) {
            instance = null;
        }
    }
}
