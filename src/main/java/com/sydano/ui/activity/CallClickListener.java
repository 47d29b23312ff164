/*
 * Dials the current sender's address straight from the message detail screen, going through the
 * call permission check on API 23 and above, then records the tap.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.sydano.MyApplication;
import com.sydano.utility.PermissionHelper;

class CallClickListener implements View.OnClickListener {
    final ActivitySenderFeeds feeds;

    CallClickListener(ActivitySenderFeeds feeds) {
        this.feeds = feeds;
    }

    @Override
    public void onClick(View v) {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + feeds.address));
        // From API 23 the call permission is granted at run time, so the call starts only when
        // requestCallPermission(3) returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            feeds.permissionHelper = new PermissionHelper(feeds);
            if (feeds.permissionHelper.requestCallPermission(3)) {
                feeds.startActivity(callIntent);
            }
        } else {
            // Older versions grant the permission at install time, so the call starts at once.
            feeds.startActivity(callIntent);
        }
        try {
            MyApplication.getInstance().trackEvent("Tap",
                    "Message Detail screen", "Tapped to make a call");
        } catch (Exception ignored) {
        }
    }
}
