/*
 * Runs the main message feed screen: a RecyclerView of MessageRecord rows kept in the shared items
 * list. Background loaders fill that list, and helper methods decorate it with a promo summary
 * row, date tag rows and a swipe tip row. The screen shows either the inbox (categoryId 0) or one
 * category. openCategory sets the category fields and resetCategory clears them; both then redraw
 * the toolbar, status bar color and options menu before reloading messages. onCreate wires the
 * views and the drawer and stores the static instance; loading starts only for a registered
 * device, otherwise showState shows a setup or no-internet panel.
 */
package com.sydano.ui.activity;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydano.MyApplication;
import com.sydano.NetworkUtils;
import com.sydano.R;
import com.sydano.helper.BitmapCache;
import com.sydano.adapter.CategorySelectListener;
import com.sydano.adapter.MainFeedAdapter;
import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;
import com.sydano.model.NamedCount;
import com.sydano.model.ThreadInfo;
import com.sydano.network.ApiClient;
import com.sydano.network.ApiUrls;
import com.sydano.prefs.AppPreferences;
import com.sydano.ui.dialogs.DialogManager;
import com.sydano.ui.fragments.OnDrawerUpdateListener;
import com.sydano.ui.fragments.SlidingDrawerFragment;
import com.sydano.utility.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Implementing ActionMode.Callback lets beginActionMode pass this activity to
 * startSupportActionMode. Through CategorySelectListener it gets the target category when a
 * category is deleted. onCreate registers it with the drawer fragment as its
 * OnDrawerUpdateListener.
 */
public class MainFeedScreen extends AppCompatActivity implements
        ActionMode.Callback, CategorySelectListener,OnDrawerUpdateListener {



    DrawerLayout drawerLayout;
    private SlidingDrawerFragment drawerFragment;
    /**
     * Feed rows, marked by messageType. The "-2" row carries the promo address list, "0" rows are
     * date tags, "-4" is the swipe tip and "55" is a blank row. Index-based inserts elsewhere
     * assume the rows placed before them are already there.
     */
    public ArrayList<MessageRecord> items = new ArrayList<>();
    /**
     * Raw list; filterItems casts every element to MessageRecord and reads its displayName, so
     * only MessageRecord objects with a non-null displayName can go in.
     */
    public ArrayList searchItems = new ArrayList<>();
    public boolean hasCategory = false;
    /**
     * 0 means the inbox and any other value means a category. The toolbar, options menu, status
     * bar color, category tag and back key all branch on it.
     */
    public int categoryId = 0;
    private String referrer="";
    public String searchText="";
    String senderName = "";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    FrameLayout offerCoachFrame;
    AppCompatButton addSenderButton;
    boolean promoCoachShown = false;
    /**
     * When set, refreshIfPending reloads messages; when clear, it does nothing.
     */
    public boolean refreshPending = false;
    int categoryCount = 0;

    public String categoryColor="";
    /**
     * Static, so it is shared across instances. onPause sets it and nothing in this class clears
     * it. onResume uses it to run the default SMS app check only after the screen has been paused
     * at least once.
     */
    public static boolean isPaused = false;
    /**
     * -1 until showAttendPromo reads the share counter into it.
     */
    private int promoCount = -1;
    DialogManager promoDialog;
    /**
     * -1 until checkAttendTo reads the rate counter into it.
     */
    private int attendCount = -1;
    /**
     * onCreate sets it only after the drawer fragment setup succeeds, so getInstance returns null
     * before then.
     */
    private static MainFeedScreen instance;
    private Menu optionsMenu;
    /**
     * Created with the activity on the main thread, so posted runnables such as the promo coach
     * mark run on the UI thread.
     */
    private Handler handler = new Handler();
    ProgressBar refreshProgress;
    private Toolbar toolbar;
    boolean fabVisible = true;
    boolean firstLoad = true;
    private boolean initialized = false;
    private ActionMode actionMode;
    public int selectedCount = 0;
    RecyclerView messageList;
    FloatingActionButton fab;
    /**
     * -1 while no row position is recorded.
     */
    public int openedPosition = -1;
    MainFeedAdapter adapter;
    RelativeLayout emptyView;
    public int selectionCount = 0;
    int scrollDistance = 0;
    boolean canLoadMore = true;
    int attendEntryCount = 0;
    boolean actionModeActive = false;
    TextView attendCountText;
    /**
     * Returns the static instance, which stays null until onCreate sets it.
     */
    public static MainFeedScreen getInstance() {
        return instance;
    }

    MenuItem attendMenuItem = null;
    LinearLayout processingLayout;
    private ProgressBar processingBar;
    LinearLayout colorLayout;

    boolean loadingMore = false;
    ImageView placeImage;
    TextView placeText;

    String categoryName = "";
    String categoryLabel = "";
    NonScrollingLayoutManager feedLayoutManager;

    /**
     * Sets up the toolbar with the current category's title and color,
     * or with the inbox title and branding color.
     */
    private void setupToolbar() {
        // Both onCreate and the category switches call this; findViewById and setSupportActionBar
        // run each time so the toolbar is re-registered as the action bar.
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.p2aicon);
        toolbar.setTitleTextColor(Color.WHITE);


        // A category title needs both a nonzero id and a non-blank name; otherwise the inbox title
        // and branding color are used even when an id is set. categoryColor must be hex digits
        // without '#', because '#' is prefixed here; a bad value makes parseColor throw, and
        // openCategory and resetCategory catch that.
        if (categoryId != 0 && !AppUtils.isBlank(categoryName)) {
            getSupportActionBar().setTitle(categoryName);
            toolbar.setBackgroundColor(Color.parseColor("#" + categoryColor));
        } else {
            getSupportActionBar().setTitle("Inbox");
            toolbar.setBackgroundColor(getResources().getColor(R.color.mmbranding));
        }
    }

    /**
     * Called from onCreateOptionsMenu only while a category is open. Any exception, such as a
     * missing menu item, is swallowed and leaves the menu partly configured.
     */
    private void inflateCategoryMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.mainfeed_cat_menu, menu);
            RelativeLayout rl_notif = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
            ImageView notifIcon = rl_notif.findViewById(R.id.notification_on_icon);
            notifIcon.setVisibility(View.GONE);

            MenuItem catEdit = menu.findItem(R.id.cat_edit);
            MenuItem catDelete = menu.findItem(R.id.cat_delete);

            MenuItem addSenders = menu.findItem(R.id.addSenders);
            // Category 26 gets no add-senders item; every other category gets one with
            // ViewSendersMenuListener.
            if (categoryId == 26) {
                addSenders.setVisible(false);
            } else {
                addSenders.setVisible(true);
                addSenders.setOnMenuItemClickListener(new ViewSendersMenuListener(this));
            }

            // Ids below 100 hide the edit and delete items. Only ids of 100 and up get
            // EditCategoryMenuListener and DeleteCategoryMenuListener.
            if (categoryId < 100) {
                catEdit.setVisible(false);
                catDelete.setVisible(false);
            } else {
                catEdit.setOnMenuItemClickListener(new EditCategoryMenuListener(this));
                catDelete.setOnMenuItemClickListener(new DeleteCategoryMenuListener(this));
            }
        } catch (Exception _e) {

        }
    }

    // Turns a dotted version string into a number, each part weighted by 100.
    long parseVersion(String vStr) {
        // Recurses on the part before the last dot and adds the last part. For example, "1.2.3"
        // gives 100*parseVersion("1.2")+3 = 100*(100*1+2)+3 = 10203. An empty or non-numeric part
        // makes Long.valueOf throw NumberFormatException to the caller.
        vStr = vStr.trim();
        if (vStr.contains(".")) {
            int lastIndex = vStr.lastIndexOf(".");
            long major = parseVersion(vStr.substring(0, lastIndex));
            return 100L * major + parseVersion(vStr.substring(lastIndex + 1, vStr.length()));
        } else {
            return Long.valueOf(vStr);
        }

    }



    /**
     * Any exception is swallowed, so the list may be left unchanged.
     */
    private void insertEmptyItem(int index) {
        try {
            MessageRecord emptyItem = new MessageRecord();
            emptyItem.messageType = "55";
            emptyItem.categoryIconBitmap = null;
            emptyItem.color = null;
            emptyItem.snippet = "";
            emptyItem.senders = "";
            // An index at or past the end falls back to 0, so the blank row goes to the top
            // instead of being appended. With 3 items, index 3 becomes 0.
            if (items.size() <= index) {
                index = 0;
            }
            items.add(index, emptyItem);
        } catch (Exception exception) {
        }
    }

    /**
     * Used only by onCreate, before any category is chosen, so the title is always "Inbox";
     * setupToolbar replaces it later.
     */
    final void initToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Inbox");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.p2aicon);
    }

    final void addProcessingItem() {

        try {
            // The promo row is added only in the inbox and only when the repository returns a
            // non-blank, comma-separated address list. For "a,b,c" with a nonzero category 24
            // timestamp, the row's senders text becomes "3 new".
            if (categoryId == 0) {
                SmsRepository repository = SmsRepository.getInstance(this);
                String promoData = repository.getPromoAddresses();
                // add processing item
                if (!AppUtils.isBlank(promoData)) {

                    // Drops any earlier "-2" row at the top two positions so repeated calls don't
                    // stack summary rows; the second is checked first, so removing it leaves the
                    // first in place. The new one is then added at position 0.
                    if (items.size() > 1) {
                        MessageRecord secondItem = items.get(1);
                        if (secondItem.messageType.equals("-2")) {
                            items.remove(1);
                        }
                        MessageRecord firstItem = items.get(0);
                        if (firstItem.messageType.equals("-2")) {
                            items.remove(0);
                        }
                    }
                    String promoLabel = "new";
                    long promoTimestamp = 0;

                    promoTimestamp = repository.getCategoryTimestamp(24);
                    // A zero timestamp for category 24 marks the promo set as "found" rather than
                    // "new". The label goes into the row's senders text.
                    if (promoTimestamp == 0) {
                        promoLabel = "found";
                    }

                    BitmapCache bitmapCache = new BitmapCache(this);

                    MessageRecord promoItem = new MessageRecord();
                    String[] promoAddresses = promoData.split(",");
                    // This local count shadows the promoCount field, which is left unchanged here.
                    int promoCount = promoAddresses.length;
                    promoItem.messageType = "-2";
                    promoItem.categoryIconBitmap = bitmapCache.loadBitmap("message.png", "icons");
                    // For this row type the color field carries a hex color without '#'.
                    promoItem.color = "ffc107";//colorvalue
                    promoItem.snippet = promoData;
                    promoItem.senders = promoCount + " " + promoLabel;
                    items.add(0, promoItem);
                    // Runs each time a promo row is added, so the coach mark can be scheduled more
                    // than once before its flag is set.
                    maybeShowPromoCoach();
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Reads the installed versionName and hands it, with the package name, to AppUpdateCheckTask.
     * If the package lookup fails, the exception is swallowed and no check starts. onResume calls
     * this only on every 50th resume.
     */
    private void checkAppUpdate() {

        try {
            String packageName = getPackageName();
            String currentVersion = getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
            new AppUpdateCheckTask(this, currentVersion, packageName).execute();
        } catch (Exception e) {
        }
    }

    public void maybeShowPromoCoach() {

        // While the "promoCoachMark" flag in these preferences is false, PromoCoachMarkRunnable is
        // posted on the main-thread handler with a 4 second delay. This method never sets the
        // flag.
        prefs = getSharedPreferences("UboxCheck", Context.MODE_PRIVATE);
        promoCoachShown = prefs.getBoolean("promoCoachMark", false);
        if (!promoCoachShown) {
            handler.postDelayed(new PromoCoachMarkRunnable(this), 4000);
        }
    }

    /**
     * Inserts the swipe tip at exactly the given index. Unlike insertSwipeTip it does not search
     * for the Today tag. insertDateTags calls it with the position after the Today tag.
     */
    public void insertSwipeTipAt(int index) {
        try {
            if (AppPreferences.getInstance(this).isSwipeTipShown()) {
                MessageRecord item = new MessageRecord();

                item.displayName = "Swipe & delete spam";
                item.snippet = "You can try that here";
                item.timeText = "Now";
                item.messageType = "-4";
                item.readFlag = "50";
                item.id = "-1";
                item.dateBucket = 1;
                item.color = getResources().getString(R.string.mmcolor);

                // An index past the end throws IndexOutOfBoundsException, which the catch below
                // logs.
                items.add(index, item);
            }
        } catch (Exception exception) {
            Log.e("image:", exception.getMessage());
        }
    }

    @Override
    public void onCategorySelected(int position, ThreadInfo targetCategory) {
        // when cat delete confirmed
        try {
            // Runs after a category delete is confirmed. Each loaded row's address moves to the
            // chosen category; then the current category is deleted and resetCategory returns to
            // the inbox. Only rows currently in items are moved.
            for (int i = 0; i < items.size(); i++) {
                MessageRecord rec = items.get(i);
                SmsRepository.getInstance(this).moveAddressToCategory(rec.address, targetCategory.categoryId);
            }
            SmsRepository.getInstance(this).deleteCategory(categoryId);

            resetCategory();
            Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
        } catch (Exception _e) {

        }
    }

    public void openCategory(int cId, String cName, String cLabel, String colorValue) {
        try {
            // The fields are set first because setupToolbar, applyStatusBarColor and the menu
            // rebuild all read them.
            categoryId = cId;
            categoryName = cName;
            categoryLabel = cLabel;
            categoryColor = colorValue;

            setupToolbar();
            applyStatusBarColor();
            // Makes onCreateOptionsMenu run again, so the category menu replaces the search menu.
            invalidateOptionsMenu();

            loadMessages();
            showFab();
            onFeedLoaded();
            //set screen name.
            MyApplication.getInstance().trackScreen(cName + " Screen");
        } catch (Exception _e) {

        }
    }

    public void showState(String state) {

        try {
            // Only an unregistered device gets the setup panel. With no network the state becomes
            // "nointernet" whatever was passed in.
            if (!AppPreferences.getInstance(this).isDeviceRegistered()) {
                boolean isInternetAvailable = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!isInternetAvailable) {
                    state = "nointernet";
                }

                TextView tv_initMsg = findViewById(R.id.tv_initMsg);
                TextView tvbtn_initretry = findViewById(R.id.tvbtn_initretry);

                // The list and FAB are hidden and the drawer is locked closed, so nothing but the
                // setup panel can be used until registration completes.
                messageList.setVisibility(View.GONE);
                fab.setVisibility(View.INVISIBLE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                SlidingDrawerFragment.getInstance().setDrawerIndicatorEnabled(false);

                processingLayout.setVisibility(View.VISIBLE);

                // "start" shows the spinner and message, hides retry and starts a voting sync.
                if (state.equalsIgnoreCase("start")) {
                    processingBar.setVisibility(View.VISIBLE);
                    tv_initMsg.setVisibility(View.VISIBLE);
                    tvbtn_initretry.setVisibility(View.INVISIBLE);
                    // ApiClient.votingSyncInProgress keeps a second voting sync from starting while one
                    // is still running.
                    if (!ApiClient.votingSyncInProgress) {
                        ApiClient sender = new ApiClient(this);
                        sender.syncVotingData(ApiUrls.VOTING_URL, 0);
                    }
                } else if (state.equalsIgnoreCase("nointernet")) {
                    processingBar.setVisibility(View.INVISIBLE);
                    tv_initMsg.setVisibility(View.VISIBLE);
                    tv_initMsg.setText("Please check internet connection!");

                    tvbtn_initretry.setVisibility(View.VISIBLE);
                    tvbtn_initretry.setOnClickListener(new RetryInitListener(this));
                }


            } else {

                // A registered device skips the panel and posts RunOnUiThreadRunnable after 200
                // ms.
                Runnable run = new RunOnUiThreadRunnable(this);
                Handler h = new Handler();
                h.postDelayed(run, 200);
            }
        } catch (Exception exception) {

        }
    }

    public void showFab() {

        // Returns the button to its resting translation with a decelerating curve. fabVisible
        // records the state for the other show and hide calls.
        fab.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
        fabVisible = true;
    }

    public void insertSwipeTip(int index) {
        try {
            // Does nothing on an empty list.
            if (items.size() <= 0) {
                return;
            }

            if (AppPreferences.getInstance(this).isSwipeTipShown()) {
                // insert the tip after the "Today" tag if there is one
                for (int i = 0; i < items.size(); i++) {
                    MessageRecord rec = items.get(i);
                    if (rec.messageType.equals("0") && rec.dateHeader.equals("Today")) {
                        index = i + 1;
                        break;
                    }
                }
                MessageRecord item = new MessageRecord();

                item.displayName = "Swipe & delete spam";
                item.snippet = "You can try that here";
                item.timeText = "Now";
                item.messageType = "-4";
                item.readFlag = "50";
                item.id = "-1";
                item.color = getResources().getString(R.string.mmcolor);
                item.dateBucket = 1;
                items.add(index, item);
            }
        } catch (Exception exception) {
            Log.e("image:", exception.getMessage());
        }
    }
    public void filterItems(String query){
        // Reorders searchItems in place from the searchText field. Each prefix of it, shortest
        // first, pulls the rows whose lowercased name starts with that prefix to the front; later,
        // longer prefixes end up on top. With "ab" and [Bob, Abe, Ann], prefix "a" gives [Ann,
        // Abe, Bob] (add(0) reverses matches within a pass), then "ab" gives [Abe, Ann, Bob].
        String text = searchText;
        ArrayList matches=new ArrayList<MessageRecord>();

        for (int i = 0; i < text.length(); i++) {
            String prefix = text.subSequence(0, i + 1).toString();
            for(int k=0;k< searchItems.size();k++){
                if(((MessageRecord) searchItems.get(k)).displayName.toLowerCase().startsWith(prefix.toLowerCase().toString())){
                    matches.add(0,searchItems.get(k));
                    searchItems.remove(k);
                    // Removing at k shifts the next element into k, so k is stepped back to check
                    // it.
                    k--;
                }

            }
            if(matches.size()>0) {

            searchItems.addAll(0, matches);
                matches.clear();

            }

        }
    }

    public void hideFab() {

        // Slides the button down by its own height plus 150 px, past the bottom edge. Before
        // layout getHeight is 0, so the move is just 150 px.
        fab.animate().translationY(fab.getHeight() + 150).setInterpolator(new AccelerateInterpolator(2)).start();
        fabVisible = false;
    }

    public void refreshConversation(String address) {

        FeedItemUpdater updater = new FeedItemUpdater(this);
        // Runs on the thread pool executor instead of the default serial one, so this update can
        // overlap with the feed loaders.
        updater.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, address);
    }

    public void scheduleItemRefresh(int position) {
        try {
            Handler h = new Handler();
            // After 300 ms, RemoveItemDelayedRunnable runs with the position, the handler and a
            // RefreshItemRunnable for the same position. If any step throws, the exception is
            // swallowed and nothing is scheduled.
            Runnable refreshRunnable = new RefreshItemRunnable(this, position);
            h.postDelayed(new RemoveItemDelayedRunnable(this, position, h, refreshRunnable), 300);
        } catch (Exception _e) {

        }
    }

    public void loadFeed() {
        // A registered device loads the feed page on the thread pool; an unregistered one gets the
        // setup panel instead.
        if (AppPreferences.getInstance(this).isDeviceRegistered()) {
            FeedPageLoader feedTask = new FeedPageLoader(this);
            feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        } else {
            showState("start");
        }
    }

    public void loadMessages() {
        // Unlike loadFeed, this does not check registration. Category switches and
        // refreshIfPending use it.
        FeedRefreshLoader feedDataTask = new FeedRefreshLoader(this);
        feedDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }

    public void applyStatusBarColor() {

        try {


            //apply statusbar color
            if (categoryId != 0) {
                // Darkens the category color by scaling its HSV value to 80%; a color with value
                // 1.0 ends at 0.8 while hue and saturation stay the same. parseInt with radix 16
                // needs hex digits without '#'. Six digits give alpha 0, but HSVToColor without an
                // alpha argument returns an opaque color. A value too large for an int throws and
                // is swallowed, leaving the previous color.
                int intColor = Integer.parseInt(categoryColor, 16);
                float[] hsv = new float[3];
                Color.colorToHSV(intColor, hsv);
                hsv[2] *= 0.8f; // value component
                intColor = Color.HSVToColor(hsv);

                // Setting the status bar color needs Lollipop or later; older devices keep their
                // default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(intColor);
                }
            } else {
                // The inbox uses the mmcolor string resource, darkened the same way.
                String mmColor = getResources().getString(R.string.mmcolor);

                int intColor = Integer.parseInt(mmColor, 16);
                float[] hsv = new float[3];
                Color.colorToHSV(intColor, hsv);
                hsv[2] *= 0.8f; // value component
                intColor = Color.HSVToColor(hsv);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(intColor);
                }

            }
        } catch (Exception _e) {

        }

    }

    public int getStatusBarHeight() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Looks up the platform's status_bar_height dimension. The result is 0 below KitKat or
            // when the resource is not found.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public ActionMode beginActionMode() {
        // startSupportActionMode calls back onCreateActionMode and onPrepareActionMode on this
        // activity. The mode is kept so it can be referenced later.
        actionMode = startSupportActionMode(this);
        return actionMode;
    }

    public void redirectToDefault() {

        Intent defaultIntent = new Intent(this, DefaultMm.class);
        // CLEAR_TOP removes activities above the default screen, and finish takes this one off the
        // back stack as well.
        defaultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(defaultIntent);
        finish();
    }

    public void showCategoryTag() {

        try {
            // A category shows the tag button filled with the category color and hides the FAB.
            // The inbox shows placeText and the FAB. The cast assumes the tag background inflates
            // as a GradientDrawable; any failure is swallowed.
            if (categoryId != 0) {
                // show tag
                addSenderButton.setVisibility(View.VISIBLE);
                addSenderButton.setBackgroundResource(R.drawable.rounded_rectangle_tag);
                GradientDrawable drawable = (GradientDrawable) addSenderButton.getBackground();
                int tagColor = Color.parseColor("#" + categoryColor);
                drawable.setColor(tagColor);

                addSenderButton.setOnClickListener(new AddSenderButtonListener(this));
                hideFab();
            } else {

                placeText.setVisibility(View.VISIBLE);
                showFab();
            }
        } catch (Exception _e) {

        }
    }

    public void insertTodaySection() {
        try {
            // Adds a Today tag followed by the swipe tip. Both go after a leading "-2" promo row
            // if there is one, otherwise at the top.
            if (AppPreferences.getInstance(this).isSwipeTipShown()) {
                int index = 0;
                MessageRecord tipItem = new MessageRecord();

                tipItem.displayName = "Swipe & delete spam";
                tipItem.snippet = "You can try that here";
                tipItem.timeText = "Now";
                tipItem.messageType = "-4";
                tipItem.readFlag = "50";
                tipItem.id = "-1";
                tipItem.color = getResources().getString(R.string.mmcolor);

                //insert today tag
                MessageRecord item = new MessageRecord();
                item.dateHeader = "Today";
                item.readFlag = "0";
                item.messageType = "0";

                // On an empty list get(0) throws and the catch leaves items unchanged;
                // insertDateTags calls this only when items is non-empty.
                MessageRecord firstItem = items.get(0);
                if (firstItem.messageType.equals("-2")) {
                    items.add(index + 1, item);
                    items.add(index + 2, tipItem);
                } else {
                    items.add(index, item);
                    items.add(index + 1, tipItem);
                }
            }
        } catch (Exception e) {

        }
    }

    public void loadNewestConversation() {
        // Runs FeedTopLoader on the thread pool with one null parameter.
        new FeedTopLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }

    public void refreshIfPending() {
        if (refreshPending) {
            loadMessages();
        }
    }
    public void showAttendCount() {
        try {

            // The badge is hidden first; UnreadBadgeTask, started with execute(), runs on
            // AsyncTask's default serial executor.
            attendCountText.setVisibility(View.GONE);
            new UnreadBadgeTask(this).execute();

        } catch (Exception _e) {
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, final MenuItem item) {

        boolean selectState = true;
        // Each of the three actions shows a confirmation dialog whose Okay listener gets the
        // ActionMode, then logs a tap event and returns true. Cancel only dismisses. If building
        // the dialog throws, break leads to return false, which reports the click as unhandled.
        switch (item.getItemId()) {
            case R.id.menu_unread:
                try {
                    //show alert
                    new AlertDialog.Builder(this)
                            .setMessage("Are you sure you want to mark as read the selected conversations?")
                            .setPositiveButton("Okay", new MarkReadListener(this, mode))
                            .setNegativeButton("Cancel", null).show();

                } catch (Exception _e) {
                    break;
                }
                try {
                    MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Clicked to marked read.");

                } catch (Exception _e) {

                }
                return selectState;
            case R.id.menu_delete1:
                try {
                    // ask for confirmation
                    new AlertDialog.Builder(this)
                            .setMessage("Are you sure you want to delete the selected conversation?")
                            .setPositiveButton("Okay", new DeleteSelectedListener(this, mode))
                            .setNegativeButton("Cancel", null).show();
                } catch (Exception _e) {
                    break;
                }
                try {
                    MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Clicked to delete selected items.");
                } catch (Exception _e) {

                }

                return selectState;
            case R.id.menu_block1:
                try {
                    // ask for confirmation
                    new AlertDialog.Builder(this)
                            .setMessage("Are you sure you want to block the selected senders?")
                            .setPositiveButton("Okay", new BlockSelectedListener(this, mode))
                            .setNegativeButton("Cancel", null).show();
                } catch (Exception _e) {
                    break;
                }
                try {
                    MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Clicked to Block selected items.");
                } catch (Exception _e) {

                }
                return selectState;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // Inside a category, back returns to the inbox and the screen stays open.
            if (categoryId != 0) {
                // revert to main feed
                resetCategory();
                MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Back button pressed to go to the main feed from cat feed");
            } else {
                super.onBackPressed();
                finish();
                try {
                    MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Back button pressed to close the app");
                } catch (Exception _e) {

                }

                // In the inbox, after finish, killProcess ends the whole app process, not only
                // this screen.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Exception _e) {

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_feed_screen);

        initToolbar();
        applyStatusBarColor();

        messageList = findViewById(R.id.messageList);// recycler view

        // NonScrollingLayoutManager lays out the feed rows.
        feedLayoutManager = new NonScrollingLayoutManager(this);

        messageList.setLayoutManager(feedLayoutManager); // set LayoutManager to RecyclerView

        messageList.setLongClickable(true);
        // setHasFixedSize tells the RecyclerView that item changes do not change its own size, so
        // it can skip relayout of the list itself.
        messageList.setHasFixedSize(true);
        emptyView = findViewById(R.id.emptyText);
        placeImage = findViewById(R.id.place1);
        placeText = findViewById(R.id.placetext1);
        addSenderButton = findViewById(R.id.add_sender_button);
        refreshProgress = findViewById(R.id.refresh_next);

        offerCoachFrame = findViewById(R.id.frame_offer_coach);
        processingLayout = findViewById(R.id.linearlayoutProcessingsms);
        processingBar = findViewById(R.id.progressBar);

        fab = findViewById(R.id.fab);

        fab.setOnClickListener(new NewMessageClickListener(this));

        Intent intent = getIntent();
        // The optional "ref" extra sets referrer. "attendTo" skips the rate counter step and the
        // share promo below.
        if (intent.getExtras() != null) {
            referrer = intent.getExtras().getString("ref", "");
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        colorLayout = findViewById(R.id.linear_color);
        drawerLayout.requestLayout();
        messageList.setOnScrollListener(new FeedScrollListener(this));


        try {
            drawerFragment = (SlidingDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
            drawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
            drawerFragment.setListener(this);
            // instance is set only once the drawer setup has succeeded; if setUp throws, instance
            // stays unset and loadFeed is never reached.
            instance = this;
            // initialize
            loadFeed();
            // check attend to menu

            if (!referrer.equals("attendTo")) {
                checkAttendTo();
            }
            // The share promo is considered only when the rate counter is -2 and the stored rating
            // is above 3.
            if (AppPreferences.getInstance(this).getRateCounter() == -2 && !referrer.equals("attendTo")
                    && AppPreferences.getInstance(this).getRating() > 3.0f
                    && AppPreferences.getInstance(this).getRating() > 0) {
                showAttendPromo();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        // All four actions start hidden; onPrepareActionMode then shows three of them and tints
        // them.
        inflater.inflate(R.menu.activity_cat_menu, menu);
        menu.findItem(R.id.menu_unread).setVisible(false);
        menu.findItem(R.id.menu_delete1).setVisible(false);
        menu.findItem(R.id.menu_block1).setVisible(false);
        menu.findItem(R.id.menu_select).setVisible(false);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu, so category changes switch between the
        // category menu and the search menu.
        optionsMenu = menu;
        SearchView searchView = null;
        if (categoryId != 0) {
            // show tagging and notification for categories
            inflateCategoryMenu(menu);

        } else {

            getMenuInflater().inflate(R.menu.search_menu, menu);

            try {
                RelativeLayout rl_attend_notif = (RelativeLayout) menu.findItem(R.id.attend_to).getActionView();
                attendCountText =
                        rl_attend_notif.findViewById(R.id.count_attend);
                showAttendCount();
                SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

                final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
                searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
                attendMenuItem = menu.findItem(R.id.attend_to);
                // Search is enabled only for a registered device.
                if (AppPreferences.getInstance(this).isDeviceRegistered()) {
                    menu.findItem(R.id.action_search).setEnabled(true);
                } else {
                    menu.findItem(R.id.action_search).setEnabled(false);
                }
                rl_attend_notif.setOnClickListener(new AttendClickListener(this));

                // search view styling
                MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuItemListener(this, rl_attend_notif));
                SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
                searchAutoComplete.setHintTextColor(Color.parseColor("#81c4e8"));
                searchAutoComplete.setTextColor(Color.WHITE);
                ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
                closeButton.setImageResource(R.drawable.ic_clear_white_24dp);
                View searchPlate = searchView.findViewById(R.id.search_plate);
                searchPlate.setBackgroundColor(Color.TRANSPARENT);
                Field cursorField = null;
                // Reflection sets TextView's private mCursorDrawableRes to color_cursor. Where
                // that field does not exist, getDeclaredField throws NoSuchFieldException, and the
                // query hint and searchable info steps after it are skipped.
                cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
                cursorField.setAccessible(true);
                cursorField.set(searchAutoComplete, R.drawable.color_cursor);
                searchView.setQueryHint("Search");
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            } catch (Exception _e) {

            }
            // respond to search button
            try {
                // Guarded separately, so a null searchView left by a failure above does not stop
                // super.onCreateOptionsMenu from running.
                searchView.setOnQueryTextListener(new SearchQueryListener(this));
            } catch (Exception _e) {

            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        // The selected flag marks selected rows in action mode. Clearing it on every item drops the
        // selection when the mode ends.
        ArrayList<MessageRecord> items = adapter.getItems();

        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = false;
        }
        // The count and flag are cleared and inActionMode is pushed to the adapter before
        // notifyDataSetChanged, so rows redraw without their selection state.
        selectedCount = 0;
        actionModeActive = false;
        adapter.inActionMode = actionModeActive;
        adapter.setItems(items);

        adapter.notifyDataSetChanged();
        showFab();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The drawer is reached through SlidingDrawerFragment's static drawerLayout, not this
            // activity's field. Opening or closing it recounts deleted messages and posts the
            // count to the drawer.
            if (SlidingDrawerFragment.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                SlidingDrawerFragment.drawerLayout.closeDrawer(Gravity.LEFT);
                int trashCount = SmsRepository.getInstance(this).countDeletedSms();

                SlidingDrawerFragment.getInstance().postTrashCount(trashCount);
            } else {
                SlidingDrawerFragment.drawerLayout.openDrawer(Gravity.LEFT);
                int trashCount = SmsRepository.getInstance(this).countDeletedSms();
                SlidingDrawerFragment.getInstance().postTrashCount(trashCount);
            }
        } else if (item.getItemId() == R.id.action_search) {
            // Opening search first commits any pending swipe removal.
            commitPendingRemoval();

        }
        try {
            // Every selected item, whatever it is, logs this event and then goes to super.
            MyApplication.getInstance().trackEvent("Long Tap", "Message listing Main","on Options Item Selected");
        } catch (Exception _e) {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {


        // The three actions become visible, and their icons, plus the hidden select icon, are
        // tinted white.
        Drawable markDrawable=menu.findItem(R.id.menu_unread).setVisible(true).getIcon();
        Drawable deleteDrawable=menu.findItem(R.id.menu_delete1).setVisible(true).getIcon();
        Drawable blockDrawable=menu.findItem(R.id.menu_block1).setVisible(true).getIcon();
         Drawable selectDrawable=menu.findItem(R.id.menu_select).setVisible(false).getIcon();

        AppUtils.tintDrawable(markDrawable, Color.WHITE);
        AppUtils.tintDrawable(deleteDrawable, Color.WHITE);
        AppUtils.tintDrawable(blockDrawable, Color.WHITE);
        AppUtils.tintDrawable(selectDrawable, Color.WHITE);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true always shows the menu built in onCreateOptionsMenu.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        switch (requestCode) {
            // Request code 1 is the only code handled here. An empty grantResults array, as on a
            // cancelled request, leaves the flag false and shows the toast.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                boolean readPhonePermission = false;

                for (int i = 0; i < grantResults.length; i++) {
                    readPhonePermission = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                }
                if (readPhonePermission) {
                    loadFeed();
                } else {
                    Toast.makeText(this, " Contacts permissions not granted ", Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // check if device is registered and sound is enabled
            boolean isRegistered = AppPreferences.getInstance(this).isDeviceRegistered();
            // A registered device with a drawer peek pending gets OpenDrawerRunnable posted on the
            // drawer after 2 seconds.
            if (isRegistered && AppPreferences.getInstance(this).isDrawerPeekPending()) {
                drawerLayout.postDelayed(new OpenDrawerRunnable(this), 2000);
            }

            // Only after a pause, on KitKat or later, and when this app is not the default SMS
            // app, does it redirect to the default screen. The steps below still run afterwards.
            if (isPaused && !AppUtils.isDefaultSmsApp(getApplicationContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                redirectToDefault();
            }
            prefs = getSharedPreferences("UboxCheck", Context.MODE_PRIVATE);
            long time = System.currentTimeMillis();
            // Stores the current time in milliseconds under "frgtime".
            prefsEditor = prefs.edit();
            prefsEditor.putLong("frgtime", time);
            prefsEditor.commit();

            // The update check runs when "count", the resume counter, is a multiple of 50.
            int resumeCount = prefs.getInt("count", 1);
            // "count" starts at 1 when absent and is written back plus one. The 50th resume reads
            // 50 and runs the check; the next run is at the 100th.
            prefs.edit().putInt("count", resumeCount + 1).commit();
            boolean checkUpdate = resumeCount % 50 == 0;
            if (checkUpdate) {
                checkAppUpdate();
            }
            // set sync time
            AppPreferences.getInstance(this).recordSyncTime();
        } catch (Exception _e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Starts the notification recount only when none of the other three screens has a live
            // instance.
            if (ActivitySenderFeeds.getInstance() == null &&
                    AttendToMainScreen.getInstance() == null && NewMessage.getInstance() == null) {

                SmsRepository.getInstance(this).startNotificationRecount();
            }
        } catch (Exception _e) {

        }
    }

    public void commitPendingRemoval() {

        // Only the first swiped row entry is used, and its position is passed as the item to remove.
        if (adapter != null) {
            if (adapter.getSwipedRows().size() > 0) {
                // Reads the first entry twice; removeItem gets that entry's position.
                NamedCount pending = adapter.getSwipedRows().get(0);
                adapter.removeItem(pending.position);

            }
        }
    }


    public void checkAttendTo() {

        // The rate counter drives this. At 5, CreateUiRunnable is posted after 1 second and the
        // counter is left unchanged. At -2 nothing happens. Any other value goes up by one, for
        // example 3 to 4.
        attendCount = AppPreferences.getInstance(this).getRateCounter();

        if (attendCount == 5) {
            try {
                Runnable run = new CreateUiRunnable(this);
                Handler h = new Handler();
                h.postDelayed(run, 1000);
            } catch (Exception _e) {

            }
        } else if (attendCount != -2) {
            attendCount = attendCount + 1;

            AppPreferences.getInstance(this).setRateCounter(attendCount);
        }
    }

    public void showAttendPromo() {

        // The share counter drives this. At 5, the share dialog shows on each call; at 21 nothing
        // changes; any other value goes up by one, for example 4 to 5.
        promoCount = AppPreferences.getInstance(this).getShareCounter();

        if (promoCount == 5) {
            promoDialog = new DialogManager(this);
            promoDialog.showShareDialog("");


        } else if (promoCount != 21) {
            promoCount++;
            AppPreferences.getInstance(this).setShareCounter(promoCount);
        }
    }

    public void resetCategory() {
        try {

            // Clearing the fields first makes setupToolbar show "Inbox", applyStatusBarColor use
            // mmcolor and the menu rebuild pick the search menu.
            categoryId = 0;
            categoryName = "";
            categoryLabel = "";
            categoryColor = "";
            setupToolbar();
            applyStatusBarColor();
            invalidateOptionsMenu();
            loadMessages();
            showFab();
            MyApplication.getInstance().trackScreen("Message listing Main");
        } catch (Exception _e) {

        }
    }

    public void setStatusBarColor(View statusBar) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, the status bar is made translucent and the given view is sized
            // to cover the action bar and the status bar together. With a 168 px action bar and a
            // 72 px status bar, it is 240 px tall.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int toolbarHeight = getActionBarHeight();
            int statusBarHeight = getStatusBarHeight();

            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            params.height = toolbarHeight + statusBarHeight;

            // Only a category colors the view here (80% HSV value). In the inbox on KitKat and
            // later, its background is not touched.
            if(categoryId!=0){
                // apply category color
                int intColor = Integer.parseInt(categoryColor, 16);
                float[] hsv = new float[3];
                Color.colorToHSV(intColor, hsv);
                hsv[2] *= 0.8f; // value component
                intColor = Color.HSVToColor(hsv);
                statusBar.setBackgroundColor(intColor);
            }

        } else {
            // Below KitKat, the height is left as is and the view gets the darkened mmcolor.
            String mmColor = getResources().getString(R.string.mmcolor);
            int intColor = Integer.parseInt(mmColor, 16);
            float[] hsv = new float[3];
            Color.colorToHSV(intColor, hsv);
            hsv[2] *= 0.8f; // value component
            intColor = Color.HSVToColor(hsv);
            statusBar.setBackgroundColor(intColor);
        }
    }

    public void deleteAllSenders() {
        try {

            // Moves every loaded row's address to category 27. The list is not reloaded here.
            for (int i = 0; i < items.size(); i++) {
                MessageRecord rec = items.get(i);

                SmsRepository.getInstance(this).moveAddressToCategory(rec.address, 27);
            }
            Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
        } catch (Exception _e) {

        }
    }

    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize and converts it to pixels for the current display.
        // The result is 0 when the attribute does not resolve.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Empty hook; openCategory calls it after loading starts.
     */
    public void onFeedLoaded() {

    }

    /**
     * Rebuilds the date tags. Old tags are removed, then "Today", "Last 7 Days" and "Earlier" go
     * before the first row of dateBucket 1, 2 and 3. The loop stops after "Earlier". index keeps the
     * position of the "Today" tag.
     */
    public void insertDateTags() {
        try {
            int index = 0;
            boolean todayAdded = false;
            boolean last7DaysAdded = false;
            for (int i = 0; i < items.size(); i++) {
                MessageRecord item = items.get(i);
                // Position i is checked twice for old tags, because a removal shifts the next row
                // into i; this clears two tags in a row.
                if (item.dateHeader.equalsIgnoreCase("Today")) {
                    items.remove(i);
                } else if (item.dateHeader.equalsIgnoreCase("Last 7 Days")) {
                    items.remove(i);
                } else if (item.dateHeader.equalsIgnoreCase("Earlier")) {
                    items.remove(i);
                }

                item = items.get(i);
                if (item.dateHeader.equalsIgnoreCase("Today")) {
                    items.remove(i);
                } else if (item.dateHeader.equalsIgnoreCase("Last 7 Days")) {
                    items.remove(i);
                } else if (item.dateHeader.equalsIgnoreCase("Earlier")) {
                    items.remove(i);
                }
                // Re-read because removals may have shifted a different row into i.
                item = items.get(i);
                if (item.dateBucket == 1 && !todayAdded) {
                    MessageRecord newItem = new MessageRecord();
                    newItem.messageType = "0";
                    newItem.dateHeader = "Today";
                    index = i;
                    // The tag goes at i and pushes the row to i+1. The next pass meets that same
                    // row again, now with the flag set, so no second tag is added.
                    items.add(i, newItem);
                    todayAdded = true;
                } else if (item.dateBucket == 2 && !last7DaysAdded) {
                    MessageRecord newItem = new MessageRecord();
                    newItem.messageType = "0";
                    newItem.dateHeader = "Last 7 Days";
                    items.add(i, newItem);
                    last7DaysAdded = true;
                } else if (item.dateBucket == 3) {
                    MessageRecord newItem = new MessageRecord();
                    newItem.messageType = "0";
                    newItem.dateHeader = "Earlier";
                    items.add(i, newItem);
                    // The loop stops at the first bucket 3 row, so rows after it are not checked
                    // for old tags.
                    break;
                }
            }
            if (AppPreferences.getInstance(this).isSwipeTipShown()) {
                if (categoryId == 0) {// main feed
                    if (items.size() > 0) {
                        //remove first tip item

                        for (int i = 0; i < items.size(); i++) {
                            MessageRecord item = items.get(i);
                            if (item.messageType.equals("-4")) {
                                items.remove(i);
                                break;
                            } else {
                                if (i > 2) {
                                    break;
                                }
                            }
                        }

                        // With a fresh Today tag the tip goes right after it, at index+1. Without
                        // one, insertTodaySection adds both the tag and the tip.
                        if (todayAdded) {
                            insertSwipeTipAt(index + 1);
                        } else {
                            insertTodaySection();
                        }
                    }
                }
            }
        } catch (Exception _e) {
            // Any failure, such as get(i) past the end after removals, stops the rebuild and is
            // logged with the exception text.
            Log.e("Ubox", " error creating datetag" + "==" + _e.toString());
        }
    }

}
