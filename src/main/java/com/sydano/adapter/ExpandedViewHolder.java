/*
 * Holder for MainFeedAdapter's expanded message rows. The constructor looks up every child view
 * once, so binding only has to set values on them. It holds two badge sets, a large oval image
 * with its background and a small one with its own background, alongside a profile image and a
 * category icon area. It also keeps the recipient, message, time and "you" texts and the clickable
 * area.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydano.R;
import com.sydano.utility.RoundedImageView;

class ExpandedViewHolder extends RecyclerView.ViewHolder {

    final MainFeedAdapter adapter;
    TextView recipientText;
    ImageView ovalImage;
    ImageView smallOvalImage;
    TextView messageText;
    TextView timeText;
    TextView youText;
    /**
     * undoLayout, undoButton and undoText together make up the row's undo bar, all found in the
     * same row view.
     */
    RelativeLayout undoLayout;
    LinearLayout clickArea;
    LinearLayout ovalBackground;
    LinearLayout smallOvalBackground;
    LinearLayout categoryIconArea;
    /**
     * RoundedImageView is the app's own view class from com.sydano.utility, not a platform widget.
     */
    RoundedImageView profileImage;
    TextView undoButton;
    TextView undoText;

    ExpandedViewHolder(MainFeedAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.recipientText = view.findViewById(R.id.txt_msgTO);
        this.ovalImage = view.findViewById(R.id.img_insideoval);
        this.smallOvalImage = view.findViewById(R.id.img_insideoval_small);
        this.messageText = view.findViewById(R.id.txt_messageContent);
        this.timeText = view.findViewById(R.id.txtview_timefrom);
        this.youText = view.findViewById(R.id.you);
        this.undoLayout = view.findViewById(R.id.undo);
        this.clickArea = view.findViewById(R.id.fullclick);
        this.ovalBackground = view.findViewById(R.id.bg_insideoval);
        this.smallOvalBackground = view.findViewById(R.id.bg_insideoval_small);
        this.categoryIconArea = view.findViewById(R.id.caticon_area);
        this.profileImage = view.findViewById(R.id.img_profile);
        this.undoButton = view.findViewById(R.id.undo_button);
        this.undoText = view.findViewById(R.id.undo_text);
    }
}
