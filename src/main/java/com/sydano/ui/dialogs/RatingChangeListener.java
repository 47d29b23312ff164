/*
 * Snaps each rating change to whole stars, then updates the label, the confirm button and the low-
 * and high-rating sections to match. 1 to 3 stars show the feedback area, 4 and 5 show the rate-it
 * text, and 0 hides both along with the confirm button.
 */
package com.sydano.ui.dialogs;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final DialogManager dialogManager;
    final TextView confirmButton;
    final TextView ratingLabel;
    final LinearLayout lowRatingLayout;
    final TextView rateItText;

    RatingChangeListener(DialogManager dialogManager, TextView confirmButton, TextView ratingLabel, LinearLayout lowRatingLayout, TextView rateItText) {
        this.dialogManager = dialogManager;
        this.confirmButton = confirmButton;
        this.ratingLabel = ratingLabel;
        this.lowRatingLayout = lowRatingLayout;
        this.rateItText = rateItText;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        try {

            int count;
            // Rounds the bar's current value, so 3.5 becomes 4 and 2.4 becomes 2. Writing it back
            // keeps the shown stars, and the value RateSubmitListener later reads, whole.
            count=Math.round(ratingBar.getRating());
            ratingBar.setRating(count);

            // The confirm button appears for any rating of at least one star.
            if(count>0){
                confirmButton.setVisibility(View.VISIBLE);
            }
            else {
                confirmButton.setVisibility(View.GONE);
            }
            switch (count){
                case 0:
                    // At 0 the prompt returns in grey.
                    ratingLabel.setText("Tap the number of stars you'd give us on a scale from 1-5");
                    lowRatingLayout.setVisibility(View.GONE);
                    rateItText.setVisibility(View.GONE);
                    ratingLabel.setTextColor(Color.parseColor("#b9bbbd"));
                    break;
                // 1 to 3 stars show the feedback field, which RateSubmitListener reads for ratings
                // below 4.
                case 1:
                    ratingLabel.setText("Hated it :(");
                    lowRatingLayout.setVisibility(View.VISIBLE);
                    rateItText.setVisibility(View.GONE);
                    ratingLabel.setTextColor(Color.BLACK);
                    break;
                case 2:
                    ratingLabel.setText("Not so great");
                    lowRatingLayout.setVisibility(View.VISIBLE);
                    rateItText.setVisibility(View.GONE);
                    ratingLabel.setTextColor(Color.BLACK);
                    break;
                case 3:
                    ratingLabel.setText("It was okay");
                    lowRatingLayout.setVisibility(View.VISIBLE);
                    rateItText.setVisibility(View.GONE);
                    ratingLabel.setTextColor(Color.BLACK);
                    break;
                // 4 and 5 hide the feedback field, matching RateSubmitListener's store-page path
                // for 4 or more.
                case 4:
                    ratingLabel.setText("Liked it");
                    lowRatingLayout.setVisibility(View.GONE);
                    rateItText.setVisibility(View.VISIBLE);
                    ratingLabel.setTextColor(Color.BLACK);
                    break;
                case 5:
                    ratingLabel.setText("Loved it!");
                    lowRatingLayout.setVisibility(View.GONE);
                    rateItText.setVisibility(View.VISIBLE);
                    ratingLabel.setTextColor(Color.BLACK);
                    break;
                // A count above 5 is handled like a low rating, with the feedback area shown, and
                // the text colour is left unchanged.
                default :
                    ratingLabel.setText("It was okay");
                    lowRatingLayout.setVisibility(View.VISIBLE);
                    rateItText.setVisibility(View.GONE);
                    break;
            }
        }catch (Exception e){}
    }
}
