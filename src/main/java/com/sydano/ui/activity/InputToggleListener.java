package com.sydano.ui.activity;

import android.text.InputType;
import android.view.View;

import com.sydano.R;

/**
 * The same toggle as DialpadToggleListener, but reached through the watcher. Each new instance
 * starts from the field's current input type.
 */
class InputToggleListener implements View.OnClickListener {
    // Toggles NewMessage input modes between dialpad and keyboard entry.
    final SearchTextWatcher watcher;
    int dialpadShown;

    InputToggleListener(SearchTextWatcher watcher) {
        this.watcher = watcher;
        this.dialpadShown = watcher.activity.addressInput.getInputType() == InputType.TYPE_CLASS_NUMBER ? 1 : 0;
    }

    @Override
    public void onClick(View v) {
        if (dialpadShown == 0) {
            dialpadShown = 1;
            watcher.activity.inputModeButton.setImageResource(R.drawable.ic_keyboard_white_24dp);
            watcher.activity.addressInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            dialpadShown = 0;
            watcher.activity.inputModeButton.setImageResource(R.drawable.ic_dialpad_white_24dp);
            watcher.activity.addressInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
}
