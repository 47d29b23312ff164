/*
 * Opens the system share chooser with the app's share text and link, then sets a share counter and
 * closes the manager's dialog. A from value of "fromDrawer" sets the counter to 22, and any other
 * value, null included, sets 21. Both paths first pass from to the drawer fragment's
 * updateShareCount.
 */
package com.sydano.ui.dialogs;

import android.content.Intent;
import android.view.View;

import com.sydano.R;
import com.sydano.prefs.AppPreferences;
import com.sydano.ui.fragments.SlidingDrawerFragment;

class ShareClickListener implements View.OnClickListener {
    final DialogManager dialogManager;
    final String from;

    ShareClickListener(DialogManager dialogManager, String from) {
        this.dialogManager = dialogManager;
        this.from = from;
    }

    @Override
    public void onClick(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT,dialogManager.context.getString(R.string.share_text)+" https://share.example/app");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SydaNo App");
        // createChooser shows the app picker even when the user has a default app for text/plain.
        dialogManager.context.startActivity(Intent.createChooser(sendIntent, "Share using"));
        if (from != null && from.equals("fromDrawer")) {
            SlidingDrawerFragment.getInstance().updateShareCount(from);
            AppPreferences.getInstance(dialogManager.context).setShareCounter(22);
        }
        else {
            SlidingDrawerFragment.getInstance().updateShareCount(from);
            AppPreferences.getInstance(dialogManager.context).setShareCounter(21);
        }
        dialogManager.dismissDialog();

    }
}
