/*
 * TextWatcher for the NewMessage address field. On each change, onTextChanged shows or hides the
 * number row and picks the input-mode button's icon and click handler. It also drops any selected
 * contact. afterTextChanged stores the query, updates the preview and debounces searches. Each
 * non-empty change cancels the pending search and schedules a new SearchDelayTask 300 ms later, so
 * only the last keystroke in a burst starts ContactsLoader. Emptying the field cancels the search
 * and shows the default contacts.
 */
package com.sydano.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.sydano.R;
import com.sydano.database.SmsRepository;
import com.sydano.utility.AppUtils;

import java.util.Timer;

class SearchTextWatcher implements TextWatcher {
    // Watches NewMessage address entry, toggles UI affordances, and schedules searches.
    final NewMessage activity;
    /**
     * Replaced on each keystroke, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer timer;

    SearchTextWatcher(NewMessage activity) {
        this.activity = activity;
        this.timer = new Timer();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            // The number row appears only when the text starts with a digit, coloured from
            // chatsCategory[2] (the array needs at least 3 entries). Both background drawable kinds
            // are handled.
            if (Character.isDigit(s.charAt(0))) {
                activity.numberRow.setVisibility(View.VISIBLE);
                activity.numberIcon.setImageBitmap(activity.defaultPhoto);
                Drawable drawable = activity.numberBadge.getBackground();
                if (drawable instanceof ShapeDrawable) {
                    ((ShapeDrawable) drawable).getPaint().setColor(Color.parseColor("#" + activity.chatsCategory[2]));
                } else if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(Color.parseColor("#" + activity.chatsCategory[2]));
                }
            } else {
                activity.numberRow.setVisibility(View.GONE);
            }
        } else {
            activity.numberRow.setVisibility(View.GONE);
        }

        // Update right-side button/text based on editor text length.
        if (activity.addressInput.getText() == null || activity.addressInput.getText().length() == 0) {
            // The icon shows the mode the button will switch to: dialpad while the text keyboard
            // is active, keyboard while numeric.
            if (activity.addressInput.getInputType() == InputType.TYPE_CLASS_TEXT) {
                activity.inputModeButton.setImageResource(R.drawable.ic_dialpad_white_24dp);
            } else {
                activity.inputModeButton.setImageResource(R.drawable.ic_keyboard_white_24dp);
            }
            // A fresh toggle listener starts from the field's current input mode.
            activity.inputModeButton.setOnClickListener(new InputToggleListener(this));

        } else {
            // With text present, the button shows a clear icon and clears the field on click.
            activity.inputModeButton.setImageResource(R.drawable.ic_clear_white_24dp);
            activity.inputModeButton.setOnClickListener(new ClearClickListener(this));
        }
        // Any edit discards a previously chosen contact.
        activity.selectedAddress = "";
        activity.contactSelected = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With text, the button resets the fields; an empty field keeps the toggle.
        if (s.length() > 0) {
            // afterTextChanged runs after onTextChanged, so this listener replaces the
            // ClearClickListener that was just set.
            activity.inputModeButton.setOnClickListener(new ResetClickListener(this));
        }

        // ContactsLoader reads queryText when it runs, so it always searches the latest text.
        activity.queryText = s.toString();

        if (s.length() > 0) {
            activity.addressPreview.setText(activity.queryText);
            // Append the resolved name when it differs from the typed text.
            String resolved = SmsRepository.getInstance(activity).resolveAddress(activity.queryText);
            if (!AppUtils.isBlank(resolved) && !resolved.equalsIgnoreCase(activity.queryText)) {
                // Example: typing "555" that resolves to "Home" shows "555 ( Home )".
                activity.addressPreview.setText(activity.queryText + " ( " + resolved + " )");
            }
        } else {
            ContactsAdapter adapter = new ContactsAdapter(activity, activity, activity.defaultContacts, false);
            activity.contactList.setAdapter(adapter);
        }
        if (s.length() > 0) {
            // Example: typing "1" then "2" within 300 ms cancels the first scheduled task, so only
            // one search runs, for "12".
            timer.cancel();
            timer = new Timer();
            timer.schedule(new SearchDelayTask(this), 300);

        } else {
            // Emptying the field cancels any pending search.
            timer.cancel();
            ContactsAdapter adapter = new ContactsAdapter(activity, activity, activity.defaultContacts, false);
            activity.contactList.setAdapter(adapter);
            if (activity.defaultContacts.size() > 0) {
                activity.contactList.setVisibility(View.VISIBLE);
                activity.emptyView.setVisibility(View.GONE);
            } else {
                activity.contactList.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
