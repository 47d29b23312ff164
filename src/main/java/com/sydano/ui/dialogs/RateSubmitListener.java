/*
 * Handles the rating dialog's submit button. Below 4 stars it stores the rating with the typed
 * feedback, keeps the dialog open and swaps in the thank-you layout. At 4 or more it stores the
 * rating alone, opens the app's store page and closes the dialog. Both paths then save the numeric
 * rating, set the rate counter to -2 and send the rating through ApiClient.
 */
package com.sydano.ui.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.sydano.MyApplication;
import com.sydano.network.ApiClient;
import com.sydano.prefs.AppPreferences;

class RateSubmitListener implements View.OnClickListener {
    final DialogManager dialogManager;
    final RatingBar ratingBar;
    final EditText feedbackText;
    final LinearLayout rateLayout;
    final LinearLayout thankYouLayout;
    final AlertDialog dialog;

    RateSubmitListener(DialogManager dialogManager, RatingBar ratingBar, EditText feedbackText, LinearLayout rateLayout, LinearLayout thankYouLayout, AlertDialog dialog) {
        this.dialogManager = dialogManager;
        this.ratingBar = ratingBar;
        this.feedbackText = feedbackText;
        this.rateLayout = rateLayout;
        this.thankYouLayout = thankYouLayout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try{
            if(ratingBar.getRating()<4){
                String comment = feedbackText.getText().toString();
                // The stored text is the rating, the ==xx== separator, then the comment; 2 stars
                // with the comment "slow" give 2.0==xx==slow.
                String feedBack=ratingBar.getRating()+"==xx=="+comment;
                AppPreferences.getInstance(dialogManager.context).setRatingFeedback(feedBack);
                rateLayout.setVisibility(View.GONE);
                thankYouLayout.setVisibility(View.VISIBLE);

            }
            else{
                String feedBack=ratingBar.getRating()+"==xx==";
                AppPreferences.getInstance(dialogManager.context).setRatingFeedback(feedBack);
                String appPackageName = MyApplication.getAppContext().getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: URI targets an installed store app; when no activity can handle
                    // it, the https store page is tried instead.
                    dialogManager.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    dialogManager.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
            }
            // Reached only if the branch above did not throw; a throw from either startActivity
            // goes to the empty catch and skips the save and send below.
            AppPreferences.getInstance(dialogManager.context).setRating(ratingBar.getRating());
            AppPreferences.getInstance(dialogManager.context).setRateCounter(-2);
            new ApiClient(dialogManager.context).sendRating();
        }catch (Exception e){}
    }
}
