package com.sydano.ui.activity;

import android.text.InputType;
import android.view.View;

import com.sydano.R;

/**
 * dialpadShown is 0 while the text keyboard is active. Each click swaps the input type and sets
 * the icon to show the other mode.
 */
class DialpadToggleListener implements View.OnClickListener {
    // Toggles the NewMessage dialpad between numeric and text keyboards.
    final NewMessage activity;
    int dialpadShown;

    DialpadToggleListener(NewMessage activity){
        this.activity = activity;
        dialpadShown = 0;
    }

    @Override
    public void onClick(View v) {
        if (dialpadShown == 0) {
            dialpadShown = 1;
            activity.inputModeButton.setImageResource(R.drawable.ic_keyboard_white_24dp);
            activity.addressInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            dialpadShown = 0;
            activity.inputModeButton.setImageResource(R.drawable.ic_dialpad_white_24dp);
            activity.addressInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
}
