package com.sydano.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.adapter.SenderFeedAdapter;
import com.sydano.database.SmsRepository;
import com.sydano.model.MessageItem;
import com.sydano.prefs.AppPreferences;
import com.sydano.ui.dialogs.DialogManager;
import com.sydano.utility.AppUtils;
import com.sydano.utility.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation screen: one sender's messages, newest at the bottom, with date headers, a reply
 * box and the sender actions (call, block, follow, move, add to contacts, search). The last
 * created instance is kept in a static field for receivers and adapters.
 */
public class ActivitySenderFeeds extends AppCompatActivity implements
        ActionMode.Callback, RecyclerView.OnItemTouchListener, TextView.OnEditorActionListener {

    /**
     * This is set in onCreate and cleared in onDestroy only when it still points at this instance.
     */
    private static ActivitySenderFeeds instance;
    private static final int MENU_SEARCH = 1;

    public static ActivitySenderFeeds getInstance() {
        return instance;
    }

    Context context;
    /** The conversation's address, from the "origin" extra. */
    String address;
    /** The sender's display name, from the "mfrom" extra. */
    String senderName = "";
    /** Where the reply goes; blank when the address is not a phone number, so Send asks for one. */
    String recipient = "";
    /** "0" for a sender that is not a phone number (no call, share or add-contact). */
    String senderType = "0";
    /**
     * This holds the sender's comma-separated provider addresses, from the "senders" extra or
     * looked up in the repository.
     */
    String senders = "";
    String categoryName = "";
    /** Category colour hex without '#', from the "ccode" extra. */
    String categoryCode = "";
    int categoryId = 0;
    int threadId;
    String previousScreen = "";
    /** Text handed over in the "smsforward" extra; it is put into the reply box. */
    String messageText = "";
    boolean fromLaunch = false;
    boolean multiSelect = false;
    public String filterText = "";
    public String searchQuery = "";

    /** Arguments of SmsRepository.loadThreadMessages. */
    String[] queryAddress;
    int queryType;
    String querySort;
    boolean queryFilter = false;

    ArrayList<MessageItem> feedItems = new ArrayList<>();
    SenderFeedAdapter feedAdapter;
    RecyclerView feedRecycler;
    LinearLayoutManager scroller;
    /**
     * This counts the pages loaded so far and is reset to 0 whenever the list is cleared for a
     * fresh load.
     */
    int pageCount = 0;
    /**
     * This is set when the screen is closing, destroyed or has its sort cleared. Only a reload
     * resets it.
     */
    boolean stopLoading = false;
    /** A LoadFeedPageTask is between its start and its end on the UI thread. */
    boolean pageLoading = false;

    ActionMode actionMode;
    private GestureDetector gestureDetector;
    EditText messageInput;
    CheckBox followCheckBox;
    int logTapCount = 0;
    PopupMenu popupMenu;
    PermissionHelper permissionHelper;
    View simChooserView;
    private Toolbar toolbar;
    private LinearLayout searchLayout;
    private EditText searchInput;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sender_feeds);
        instance = this;
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Without extras, address stays null and every other field keeps its default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            address = extras.getString("origin");
            senderName = extras.getString("mfrom", "");
            senders = extras.getString("senders", "");
            categoryCode = extras.getString("ccode", "");
            categoryName = extras.getString("catName", "");
            categoryId = extras.getInt("CatId", 0);
            previousScreen = extras.getString("ref", "");
            filterText = extras.getString("searchkey", "");
            messageText = extras.getString("smsforward", "");
            // The notification sends a boolean true here; the NewMessage paths send "".
            fromLaunch = Boolean.TRUE.equals(extras.get("notification"));
        }
        // getString returns the default only when the key is absent, so an extra set to null still
        // arrives as null.
        if (senderName == null) senderName = "";
        if (filterText == null) filterText = "";
        searchQuery = filterText;

        // More than 4 characters after normalizing counts as a phone number: "54321" does, "5432"
        // does not. A null address gives "".
        String number = address == null ? "" : AppUtils.normalizePhoneNumber(address);
        if (number.length() > 4) {
            senderType = "1";
            recipient = address;
        }
        // The title falls back to the raw address and is blank only when that is missing too.
        if (AppUtils.isBlank(senderName)) senderName = address == null ? "" : address;

        // The thread holds every provider address stored for this sender, plus the address itself
        // and its normalized form, under which replies are stored.
        ArrayList<String> numbers = new ArrayList<>();
        // The repository is asked only when the caller did not pass the list.
        if (AppUtils.isBlank(senders) && address != null) {
            senders = SmsRepository.getInstance(this).getAllSenders(address);
        }
        if (!AppUtils.isBlank(senders)) {
            for (String s : senders.split(",")) {
                // Entries are trimmed and duplicates dropped, so "A, B,A" gives [A, B].
                if (!AppUtils.isBlank(s) && !numbers.contains(s.trim())) numbers.add(s.trim());
            }
        }
        if (address != null && !numbers.contains(address)) numbers.add(address);
        // The normalized form is added only for phone numbers, using the same length test as
        // above.
        if (number.length() > 4 && !numbers.contains(number)) numbers.add(number);
        queryAddress = numbers.toArray(new String[0]);
        queryType = categoryId;
        querySort = senderName;

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar must already be set, since applySenderColor colours it.
        applySenderColor();

        TextView title = findViewById(R.id.sender_title);
        title.setText(senderName);
        title.setOnClickListener(new LogsTapListener(this));

        ImageView callButton = findViewById(R.id.btn_call);
        callButton.setOnClickListener(new CallClickListener(this));
        ImageView settingsButton = findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(new SettingsMenuClickListener(this, settingsButton));

        searchLayout = findViewById(R.id.search_layout);
        searchInput = findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(this);
        findViewById(R.id.search_clear).setOnClickListener(new SearchClickListener(this));
        TextView clearSort = findViewById(R.id.clear_sort);
        clearSort.setOnClickListener(new ClearSortClickListener(this));

        followCheckBox = findViewById(R.id.follow_check);
        followCheckBox.setOnClickListener(new FollowToggleListener(this));
        TextView addContactButton = findViewById(R.id.btn_add_contact);
        addContactButton.setOnClickListener(new AddToContactsClickListener(this));
        TextView blockButton = findViewById(R.id.btn_block);
        blockButton.setOnClickListener(new BlockClickListener(this));

        // Call and add-contact only apply to phone numbers; add-contact only to unknown ones.
        if (senderType.equals("0")) {
            callButton.setVisibility(View.GONE);
            addContactButton.setVisibility(View.GONE);
        } else {
            String contactName = AppUtils.getContactName(address, this);
            // A null name, "?", or a name equal to the address all mean the number is not a saved
            // contact.
            if (contactName != null && !contactName.equals("?") && !contactName.equalsIgnoreCase(address)) {
                addContactButton.setVisibility(View.GONE);
            }
        }
        // Following only applies to promotional senders.
        if (categoryId == 24) {
            followCheckBox.setChecked(SmsRepository.getInstance(this).isFollowed(address));
        } else {
            followCheckBox.setVisibility(View.GONE);
        }

        if (!AppUtils.isBlank(filterText)) {
            clearSort.setText("Showing messages with \"" + filterText + "\". Tap to clear sorting");
            clearSort.setVisibility(View.VISIBLE);
        }

        feedRecycler = findViewById(R.id.feed_list);
        // With reverseLayout true, position 0 is drawn at the bottom, so the newest message must
        // sit at index 0.
        scroller = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        feedRecycler.setLayoutManager(scroller);
        feedAdapter = new SenderFeedAdapter(feedItems, this);
        feedRecycler.setAdapter(feedAdapter);
        feedRecycler.setAlpha(0);
        gestureDetector = new GestureDetector(this, new FeedGestureListener(this));
        // The activity watches touches itself through onInterceptTouchEvent.
        feedRecycler.addOnItemTouchListener(this);

        messageInput = findViewById(R.id.message_input);
        if (!AppUtils.isBlank(messageText)) {
            messageInput.setText(messageText);
        }
        findViewById(R.id.btn_send).setOnClickListener(new SendClickListener(this));

        simChooserView = findViewById(R.id.sim_chooser);
        setupSimChooser();

        // THREAD_POOL_EXECUTOR keeps the page load from queueing behind other AsyncTasks on the
        // default serial executor.
        new LoadFeedPageTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        // Analytics failures are swallowed so they never stop the screen from opening.
        try {
            MyApplication.getInstance().trackScreen("Message Detail screen");
        } catch (Exception e) {
        }
    }

    /** The SIM button shows only with two active subscriptions (API 22+). */
    private void setupSimChooser() {
        View simButton = findViewById(R.id.btn_sim);
        // The button is hidden first, so every early return or exception leaves it hidden.
        simButton.setVisibility(View.GONE);
        // SubscriptionManager.from needs API 22.
        if (Build.VERSION.SDK_INT < 22) {
            return;
        }
        try {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(this);
            List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
            if (subscriptions != null && subscriptions.size() > 1) {
                // Only the first two subscriptions are offered, even when more are active.
                int[] subscriptionIds = new int[]{subscriptions.get(0).getSubscriptionId(), subscriptions.get(1).getSubscriptionId()};
                simButton.setVisibility(View.VISIBLE);
                simButton.setOnClickListener(new SimChooserClickListener(this, subscriptionManager, subscriptionIds,
                        findViewById(R.id.sim1_layout), findViewById(R.id.sim2_layout)));
            }
        } catch (Exception e) {
        }
    }

    private void applySenderColor() {
        try {
            // A bad colour code leaves the default toolbar and status bar colours.
            int color = Color.parseColor("#" + getSenderColor());
            toolbar.setBackgroundColor(color);
            // setStatusBarColor exists from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                // The status bar becomes the toolbar colour at 80% brightness, so a value of 1.0
                // becomes 0.8.
                hsv[2] *= 0.8f; // value component
                getWindow().setStatusBarColor(Color.HSVToColor(hsv));
            }
        } catch (Exception e) {
        }
    }

    /** Colour hex without '#': the category colour, or the brand colour when none was given. */
    public String getSenderColor() {
        if (AppUtils.isBlank(categoryCode)) {
            // mmcolor must also be hex without '#', because callers prefix it.
            return getResources().getString(R.string.mmcolor);
        }
        return categoryCode;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SEARCH, 0, "Search").setIcon(android.R.drawable.ic_menu_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == MENU_SEARCH) {
            showSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showSearch() {
        searchLayout.setVisibility(View.VISIBLE);
        searchInput.setText(searchQuery);
        searchInput.requestFocus();
        inputMethodManager.showSoftInput(searchInput, 0);
        try {
            MyApplication.getInstance().trackEvent("Tap", "Message Detail screen", "Opened search");
        } catch (Exception e) {
        }
    }

    /** Filters the conversation by the typed text and highlights it. */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // This runs for any editor action. The trimmed text becomes both the remembered query and
        // the filter.
        String query = searchInput.getText().toString().trim();
        searchQuery = query;
        filterText = query;
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        reloadFeed();
        return true;
    }

    /** Hides the search bar and drops the filter; the caller reloads the first page. */
    void resetSearch() {
        searchLayout.setVisibility(View.GONE);
        searchInput.setText("");
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        filterText = "";
        if (actionMode != null) {
            actionMode.finish();
        }
        feedItems.clear();
        feedAdapter.notifyDataSetChanged();
        pageCount = 0;
        stopLoading = false;
    }

    void clearSorting() {
        // This only sets flags and no reload happens here. Paging stays halted until a reload
        // resets stopLoading.
        stopLoading = true;
        filterText = "";
        searchQuery = "";
    }

    private void reloadFeed() {
        // Ending the action mode first clears the selection before the positions it refers to
        // disappear.
        if (actionMode != null) {
            actionMode.finish();
        }
        // The list and page count are reset on the UI thread before the task starts, so the first
        // page fills from index 0.
        feedItems.clear();
        feedAdapter.notifyDataSetChanged();
        pageCount = 0;
        stopLoading = false;
        new LoadFeedPageTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }

    /** After a SIM was chosen: closes the chooser and loads the feed again. */
    void refreshFeed() {
        simChooserView.setVisibility(View.GONE);
        reloadFeed();
    }

    /**
     * A new message arrived or was queued: adds the newest one, or loads an empty feed unless a
     * page load already running brings it in.
     */
    public void refreshFeeds() {
        // An empty list is reloaded from scratch, but not while a page load is running, since that
        // load already brings the new message in.
        if (feedItems.size() == 0) {
            if (!pageLoading) {
                reloadFeed();
            }
        } else {
            // Otherwise only the newest message is fetched and added.
            new RefreshNewestTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        }
    }

    /** Runs after a loader changed the list (no view work here): a closing screen stops paging. */
    void onFeedUpdated() {
        if (isFinishing()) {
            stopLoading = true;
        }
    }

    /**
     * Runs on the UI thread for each block of 5 new messages a page brings: an ad row goes in at
     * that index. The newest position (0) is kept for messages.
     */
    void onBatchLoadedAt(int index) {
        // Index 0 and indexes past the end are skipped. With 12 rows, an ad may go at 1 to 12 (12
        // appends), but not at 0 or 13.
        if (index > 0 && index <= feedItems.size()) {
            MessageItem adItem = new MessageItem();
            // The ad row's id stays null, so it can never be selected.
            adItem.type = "55";
            feedItems.add(index, adItem);
        }
    }

    /** Queues the text as an outgoing SMS to the recipient; the repository sends it. */
    void sendMessage(String text) {
        int subscriptionId = AppPreferences.getInstance(this).getDefaultSim();
        // The message goes out on the chosen SIM's subscription id, or 0 when none was chosen.
        SmsRepository.getInstance(this).queueOutgoingSms(recipient, text, subscriptionId);
        messageInput.setText("");
        // The box is cleared first, then the new message is pulled into the feed.
        refreshFeeds();
    }

    public void requestDefaultSmsApp() {
        startActivityForResult(DefaultMm.defaultSmsRequest(this), 0);
    }

    /** Share-a-contact result from NewMessage: the number goes into the reply box. */
    public void insertContactNumber(String number) {
        String text = messageInput.getText().toString();
        // A space separates existing text from the number, so "Call" plus "555" gives "Call 555".
        if (!AppUtils.isBlank(text)) {
            text = text + " ";
        }
        messageInput.setText(text + number);
        // The cursor moves to the end of the inserted number.
        messageInput.setSelection(messageInput.getText().length());
    }

    public void markMessageSent(String msgId) {
        // Every row with that id is updated, not just the first. msgId must not be null, and rows
        // with null ids never match.
        for (int i = 0; i < feedItems.size(); i++) {
            if (msgId.equals(feedItems.get(i).id)) {
                feedItems.get(i).deliveryStatus = 1;
                feedAdapter.notifyItemChanged(i);
            }
        }
    }

    public void updateMessageType(String id, String type) {
        for (int i = 0; i < feedItems.size(); i++) {
            if (id.equals(feedItems.get(i).id)) {
                feedItems.get(i).type = type;
                feedAdapter.notifyItemChanged(i);
            }
        }
    }

    /** Sent result ("2" sent, "5" failed) for the message with that id. */
    public void updateMessageStatus(String id, String type) {
        updateMessageType(id, type);
    }

    static void showFollowTooltip(ActivitySenderFeeds activity, String status) {
        new TooltipPopup(activity, status, activity.senderName).show(activity.followCheckBox);
    }

    void addToContacts() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage("Add " + address + " to your contacts?")
                .setPositiveButton("Add", new AddContactListener(this))
                .setNegativeButton("Cancel", new DialogCancelListener(this));
        showConfirmDialog(builder);
    }

    public void blockSender() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to block " + senderName + " ?")
                .setPositiveButton("Block", new BlockConfirmListener(this))
                .setNegativeButton("Cancel", new CancelDialogListener(this));
        showConfirmDialog(builder);
    }

    void unblockSender() {
        // The main feed row is refreshed only when that screen exists.
        SmsRepository.getInstance(this).setBlocked(address, false);
        Toast.makeText(this, senderName + " is unblocked", Toast.LENGTH_SHORT).show();
        if (MainFeedScreen.getInstance() != null)
            MainFeedScreen.getInstance().refreshConversation(address);
    }

    void moveToCategory() {
        new DialogManager(this).showMoveToCategoryDialog(categoryId, senderName);
    }

    public void changeCategory(int catId) {
        // The move is stored first, then this screen's own fields follow the new category.
        SmsRepository.getInstance(this).moveAddressToCategory(address, catId);
        String[] display = SmsRepository.getInstance(this).getCategoryDisplay(catId);
        categoryId = catId;
        // Blank entries keep the current name or colour instead of wiping them.
        if (!AppUtils.isBlank(display[0])) categoryName = display[0];
        if (!AppUtils.isBlank(display[1])) categoryCode = display[1];
        applySenderColor();
        feedAdapter.notifyDataSetChanged();
        Toast.makeText(this, "Moved to " + categoryName, Toast.LENGTH_SHORT).show();
        if (MainFeedScreen.getInstance() != null)
            MainFeedScreen.getInstance().refreshConversation(address);
    }

    void showConfirmDialog(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogButtonSizeListener(this, dialog));
        dialog.show();
    }

    public void onSaveDialogShown() {
        inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
    }

    public void onSaveDialogClosed(int result) {
        messageInput.requestFocus();
    }

    boolean isActionModeActive() {
        return actionMode != null;
    }

    /** Header, ad and out-of-range rows have no message id and are not selectable. */
    private boolean isMessageRow(int position) {
        return position >= 0 && position < feedItems.size() && feedItems.get(position).id != null;
    }

    void selectItems(ArrayList<Integer> positions) {
        for (int i = 0; i < positions.size(); i++) {
            startSelection(positions.get(i));
        }
    }

    void startSelection(int position) {
        if (!isMessageRow(position)) {
            return;
        }
        // The first selectable row starts the action mode, and later rows only toggle.
        if (actionMode == null) {
            actionMode = startSupportActionMode(this);
        }
        toggleSelection(position);
    }

    void toggleSelection(int position) {
        if (!isMessageRow(position)) {
            return;
        }
        feedAdapter.toggleSelection(position);
        int count = feedAdapter.getSelectedCount();
        // Deselecting the last row closes the mode, which clears the selection in
        // onDestroyActionMode. The mode must be open when this runs.
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle("" + count);
        }
    }

    void deleteMessages(ArrayList positions) {
        new DeleteSendersTask(this, positions).execute();
    }

    /**
     * The index must be valid, and the adapter is told of that single removal.
     */
    void removeItemAt(int position) {
        feedItems.remove(position);
        feedAdapter.notifyItemRemoved(position);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.activity_cat_menu, menu);
        // The shared category menu is reused with only delete visible.
        menu.findItem(R.id.menu_unread).setVisible(false);
        menu.findItem(R.id.menu_block1).setVisible(false);
        menu.findItem(R.id.menu_select).setVisible(false);
        AppUtils.tintDrawable(menu.findItem(R.id.menu_delete1).setVisible(true).getIcon(), Color.WHITE);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // This returns false because the menu built in onCreateActionMode never changes.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.menu_delete1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to delete the selected messages?")
                    .setPositiveButton("Delete", new SenderDeleteConfirmListener(this, mode))
                    .setNegativeButton("Cancel", new DialogCancelListener(this));
            showConfirmDialog(builder);
            try {
                MyApplication.getInstance().trackEvent("Tap", "Message Detail screen", "Tapped to delete selected messages");
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The mode is cleared here so the next startSelection opens a new one.
        actionMode = null;
        feedAdapter.clearSelection();
    }

    /** Feeds every touch on the list to the gesture detector without taking it. */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false keeps scrolling and row clicks working while the detector still sees
        // every event.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Never called: onInterceptTouchEvent does not take the touch.
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The detector only watches, so there is nothing to release.
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 3 is the call permission asked by the call button and the popup.
        if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The call starts right after the grant, without another tap, and dials the raw
            // address, not the normalized number.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + address)));
        }
    }

    /**
     * Unsent text is kept as the draft for this recipient; otherwise the main feed only refreshes
     * this sender's row, which marks it read and shows its newest message.
     */
    @Override
    protected void onPause() {
        super.onPause();
        String text = messageInput.getText().toString();
        // A draft is saved only when there is a recipient. Otherwise the typed text is not kept.
        if (!AppUtils.isBlank(text) && !AppUtils.isBlank(recipient)) {
            new SenderFeedUpdateTask(this, text).execute();
        } else if (MainFeedScreen.getInstance() != null) {
            MainFeedScreen.getInstance().refreshConversation(address);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This halts any page load that checks stopLoading after this point.
        stopLoading = true;
        // A newer instance may already be registered (ClearSortClickListener, NewMessage).
        if (instance == this) {
            instance = null;
        }
    }
}
