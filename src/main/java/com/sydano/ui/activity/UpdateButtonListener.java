package com.sydano.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Update" in the update prompt: opens this app's store page, in the web browser when no store
 * app is installed.
 */
class UpdateButtonListener implements DialogInterface.OnClickListener {
    final AppUpdateCheckTask task;

    UpdateButtonListener(AppUpdateCheckTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The market scheme is handled by an installed store app; without one,
            // ActivityNotFoundException is thrown.
            task.screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + task.packageName)));
        } catch (ActivityNotFoundException anfe) {
            // The same package id on the store's web page, which a browser can open.
            task.screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + task.packageName)));
        }
    }
}
