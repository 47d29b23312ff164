/*
 * Opens the sender selection screen for the category this feed shows, handing over its id, icon
 * label, name and color as intent extras.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.view.View;

import com.sydano.MyApplication;

class AddSenderButtonListener implements View.OnClickListener {
    final MainFeedScreen screen;

    AddSenderButtonListener(MainFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(screen, SenderSelectionActivity.class);
        intent.putExtra("catId", screen.categoryId);
        intent.putExtra("catIcon", screen.categoryLabel);
        intent.putExtra("catName", screen.categoryName);
        intent.putExtra("catColorCode", screen.categoryColor);
        screen.startActivity(intent);
        // Tracking runs after startActivity, and any exception from it is dropped, so an analytics
        // failure cannot stop the navigation.
        try {
            MyApplication.getInstance().trackEvent("Tap", "Message listing Main", "Clicked on add_sender_button on Cat feed.");
        } catch (Exception ignored) {
        }

    }
}
