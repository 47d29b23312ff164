/*
 * Handles a click on the input-mode button while the address field has text. It sets the button
 * icon from the field's current input type, then empties the field.
 */
package com.sydano.ui.activity;

import android.text.InputType;
import android.view.View;

import com.sydano.R;

class ClearClickListener implements View.OnClickListener {
    // Clears the NewMessage search input and restores dialpad state.
    final SearchTextWatcher watcher;

    ClearClickListener(SearchTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onClick(View v) {
        if (watcher.activity.addressInput.getInputType() == InputType.TYPE_CLASS_TEXT) {
            watcher.activity.inputModeButton.setImageResource(R.drawable.ic_dialpad_white_24dp);
        } else {
            watcher.activity.inputModeButton.setImageResource(R.drawable.ic_keyboard_white_24dp);
        }
        // Setting the text to null fires SearchTextWatcher on the emptied field. That callback
        // attaches a fresh input-mode toggle to the button and restores the default contact list.
        watcher.activity.addressInput.setText(null);
    }
}
