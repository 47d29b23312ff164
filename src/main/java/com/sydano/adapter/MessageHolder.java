/*
 * View holder for a TrashAdapter row that looks up its child views by id once, when the row is
 * created. Binding code then reaches them through the package-visible fields.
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

class MessageHolder extends RecyclerView.ViewHolder {
    TextView recipientText;
    ImageView ovalImage;
    ImageView smallOvalImage;
    TextView contentText;
    TextView timeText;
    RelativeLayout undoLayout;
    LinearLayout clickArea;
    RoundedImageView profileImage;
    LinearLayout ovalBackground;
    LinearLayout smallOvalBackground;
    TextView undoButton;
    TextView undoText;

    /**
     * Private, so this view is reachable only from code inside this class.
     */
    private LinearLayout catIconArea;
    final TrashAdapter owner;

    MessageHolder(TrashAdapter adapter,View view) {
        super(view);
        this.owner = adapter;
        recipientText = view.findViewById(R.id.txt_msgTO);
        ovalImage = view.findViewById(R.id.img_insideoval);
        smallOvalImage=view.findViewById(R.id.img_insideoval_small);
        contentText = view.findViewById(R.id.txt_messageContent);
        timeText = view.findViewById(R.id.txtview_timefrom);
        // The undo container, button and label come from three separate ids, so each must exist in
        // the row layout for its field to be non-null.
        undoLayout = view.findViewById(R.id.undo);
        clickArea = view.findViewById(R.id.fullclick);
        ovalBackground = view.findViewById(R.id.bg_insideoval);
        smallOvalBackground=view.findViewById(R.id.bg_insideoval_small);
        catIconArea = view.findViewById(R.id.caticon_area);
        profileImage = view.findViewById(R.id.img_profile);
        undoButton = view.findViewById(R.id.undo_button);
        undoText = view.findViewById(R.id.undo_text);
    }
}
