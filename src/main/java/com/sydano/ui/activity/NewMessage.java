/*
 * Runs the compose screen. onCreate reads the extras, loads the Chats category colour and the
 * default photo, and binds the views and listener objects. It then loads contacts on a background
 * task, either at once or after the READ_CONTACTS request with code 1 is granted. prepareList
 * turns the loaded contacts into a sectioned list. The many package-level fields are the shared
 * state that the listeners and the task, each given this activity, work on. The static instance
 * exposes the live screen to other classes until it is destroyed.
 */
package com.sydano.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.database.SmsRepository;
import com.sydano.model.ContactDetails;
import com.sydano.utility.AppUtils;

import java.util.ArrayList;

/**
 * Compose screen: pick a contact, search contacts by name or number, or type a number, and the
 * conversation with it opens. Started with sendcontact="yes" it only picks a number for the open
 * conversation.
 */
public class NewMessage extends AppCompatActivity {

    /**
     * onCreate sets it, and onDestroy clears it only while it still points at this activity, so
     * destroying an older screen cannot wipe the reference to a newer one.
     */
    private static NewMessage instance;

    public static NewMessage getInstance() {
        return instance;
    }

    /** Text to forward, passed on to the conversation as "smsforward". */
    static String smsForward = "";

    Context context;
    Context viewContext;
    InputMethodManager inputMethodManager;
    EditText addressInput;
    TextView addressPreview;
    ImageView inputModeButton;
    View numberRow;
    ImageView numberIcon;
    View numberBadge;
    View emptyView;
    RecyclerView contactList;
    ContactsAdapter adapter;
    /** Default contact picture, also shown for a typed number. */
    Bitmap defaultPhoto;
    /** The Chats category's name, icon and colour (index 2, hex without '#'). */
    String[] chatsCategory;
    /** Colour of the Chats category, passed to the conversation as "ccode". */
    String chatsColorCode = "";

    /** All contacts with their letter headers, shown while nothing is typed. */
    ArrayList<ContactDetails> defaultContacts = new ArrayList<>();
    ArrayList<ContactDetails> contactResults = new ArrayList<>();
    ArrayList searchResults = new ArrayList();
    String loading = "";
    boolean isLoading = false;
    String pendingSearch = "";
    String queryText = "";
    /** Text highlighted in the shown results. */
    String searchText = "";
    String selectedAddress = "";
    boolean contactSelected = false;
    String contactError = "";
    /** Non-blank ("yes") in share-a-contact mode. */
    String sendContact = "";
    String activeFlag = "true";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        instance = this;
        context = this;
        viewContext = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The field is static, so it is reset before the extras are read; otherwise a forward text
        // from an earlier launch would carry into a launch that has no "smsforward".
        smsForward = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key gives "", so the isBlank checks treat a launch without "sendcontact"
            // as normal compose mode.
            sendContact = extras.getString("sendcontact", "");
            smsForward = extras.getString("smsforward", "");
        }

        // Index 2 of the returned array is the colour; when it is blank, the app colour resource
        // is written back into the array, so chatsCategory and chatsColorCode stay consistent.
        chatsCategory = SmsRepository.getInstance(this).getCategoryInfo("26");
        if (AppUtils.isBlank(chatsCategory[2])) {
            chatsCategory[2] = getResources().getString(R.string.mmcolor);
        }
        chatsColorCode = chatsCategory[2];
        defaultPhoto = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_myplaces);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));

        addressInput = findViewById(R.id.address_input);
        addressInput.addTextChangedListener(new SearchTextWatcher(this));
        if (!AppUtils.isBlank(sendContact)) {
            addressInput.setHint(R.string.act1_share_contact_hint);
        }
        inputModeButton = findViewById(R.id.input_mode_button);
        inputModeButton.setImageResource(R.drawable.ic_dialpad_white_24dp);
        inputModeButton.setOnClickListener(new DialpadToggleListener(this));

        numberRow = findViewById(R.id.number_row);
        numberRow.setOnClickListener(new SendMessageClickListener(this));
        numberIcon = findViewById(R.id.number_icon);
        numberBadge = findViewById(R.id.number_badge);
        // The oval shape is set here with no colour; the badge view only gets the shape as its
        // background.
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        numberBadge.setBackground(badge);
        addressPreview = findViewById(R.id.address_preview);

        emptyView = findViewById(R.id.empty_view);
        contactList = findViewById(R.id.contact_list);
        contactList.setLayoutManager(new LinearLayoutManager(this));
        contactList.setOnTouchListener(new HideKeyboardTouchListener(this));

        // Below Android 6 the permission is granted at install, so contacts load straight away;
        // otherwise the answer arrives in onRequestPermissionsResult under request code 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
        // A failure while recording the screen view is swallowed, so it cannot stop the screen
        // from opening.
        try {
            MyApplication.getInstance().trackScreen("New Message Screen");
        } catch (Exception e) {
        }
    }

    private void loadContacts() {
        // The thread-pool executor lets the load run at the same time as other AsyncTasks instead
        // of queuing behind them on the default serial executor.
        new ContactLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Puts a header row (rowType 1, label in headerLabel) before each new first letter of the sorted
     * contacts; names not starting with a letter go under "#".
     */
    void prepareList() {
        // Starting from null means the first contact always differs from lastLabel, so the list
        // always opens with a header.
        String lastLabel = null;
        for (int i = 0; i < defaultContacts.size(); i++) {
            String name = defaultContacts.get(i).name;
            String label = "#";
            // A blank name, or one starting with a digit or symbol, falls under "#"; letters are
            // upper-cased, so "anna" gets the label "A".
            if (!AppUtils.isBlank(name) && Character.isLetter(name.charAt(0))) {
                label = name.substring(0, 1).toUpperCase();
            }
            if (!label.equals(lastLabel)) {
                ContactDetails header = new ContactDetails();
                header.rowType = 1;
                header.headerLabel = label;
                // ContactsAdapter compares each row's name with the row above it, headers included.
                header.name = "";
                // Inserting at i pushes the current contact to i+1, and i++ plus the loop's own
                // increment skip past it. With the size growing on each insert,
                // ["Al","Anna","Bob"] becomes [A, Al, Anna, B, Bob].
                defaultContacts.add(i, header);
                i++;
                lastLabel = label;
            }
        }
    }

    /** The shown search results highlight this text. */
    void applyQuery(String query) {
        searchText = query;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array, as when the request is interrupted, is handled the same way
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                Toast.makeText(this, " Contacts permissions not granted ", Toast.LENGTH_LONG).show();
                // When the permission is denied, no load runs, so the list is hidden and the empty
                // view shown instead.
                contactList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activeFlag = "false";
        if (instance == this) {
            instance = null;
        }
    }
}
