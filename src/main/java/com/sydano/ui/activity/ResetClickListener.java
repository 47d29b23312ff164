/*
 * Handles the input-mode button while the address field has text. It hides the number row, sets
 * the icon for the current input type, and empties both the preview and the input field.
 */
package com.sydano.ui.activity;

import android.text.InputType;
import android.view.View;

import com.sydano.R;

class ResetClickListener implements View.OnClickListener {
    // Resets NewMessage search affordances and clears the contact/address fields.
    final SearchTextWatcher watcher;

    ResetClickListener(SearchTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onClick(View v) {
        watcher.activity.numberRow.setVisibility(View.GONE);
        if (watcher.activity.addressInput.getInputType() == InputType.TYPE_CLASS_TEXT) {
            watcher.activity.inputModeButton.setImageResource(R.drawable.ic_dialpad_white_24dp);
        } else {
            watcher.activity.inputModeButton.setImageResource(R.drawable.ic_keyboard_white_24dp);
        }
        watcher.activity.addressPreview.setText(null);
        // The input is cleared last. Its watcher then runs with an empty field and puts back the
        // input-mode toggle.
        watcher.activity.addressInput.setText(null);
    }
}
