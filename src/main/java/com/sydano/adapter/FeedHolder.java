/*
 * View holder for an AttendAdapter feed row. It resolves every child view by id once, when the row
 * is created, so binding code can reach them through its package-visible fields instead of
 * searching again on each bind. Any id missing from the inflated layout leaves its field null.
 */
package com.sydano.adapter;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydano.R;
import com.sydano.utility.RoundedImageView;

/**
 * This class represent view holder class for attend adapter
 * It holds reference to the view's.
 */
public class FeedHolder extends RecyclerView.ViewHolder {

    TextView senderText;
    TextView dateText;
    TextView contentText;
    CardView senderCard;
    LinearLayout attendBody;
    /**
     * callIcon and callButton are both looked up from R.id.attend_call, so they refer to the same
     * view. msgIcon and msgButton likewise share R.id.attend_msg, so changing either field's state
     * changes the other.
     */
    ImageView callIcon;
    ImageView msgIcon;
    RelativeLayout taskBar;
    ImageView callButton;
    ImageView msgButton;
    ImageView catIcon;
    CheckBox selectBox;
    LinearLayout roundShape;
    LinearLayout roundShapeSmall;
    RoundedImageView profileImage;
    ImageView catIconSmall;
    /**
     * The adapter that created this holder.
     */
    final AttendAdapter owner;

    public FeedHolder(AttendAdapter adapter,View view) {
        super(view);
        this.owner = adapter;
        senderText = view.findViewById(R.id.sender);
        dateText = view.findViewById(R.id.date);
        contentText = view.findViewById(R.id.content);
        senderCard = view.findViewById(R.id.sender_card);
        attendBody = view.findViewById(R.id.attend_body);
        callIcon = view.findViewById(R.id.attend_call);
        msgIcon = view.findViewById(R.id.attend_msg);
        taskBar = view.findViewById(R.id.task_bar);
        callButton = view.findViewById(R.id.attend_call);
        msgButton = view.findViewById(R.id.attend_msg);
        catIcon = view.findViewById(R.id.cat_icon);
        selectBox = view.findViewById(R.id.select);
        roundShape = view.findViewById(R.id.round_shape);
        roundShapeSmall=view.findViewById(R.id.round_shape_small);
        profileImage = view.findViewById(R.id.img_profile);
        catIconSmall=view.findViewById(R.id.cat_icon_small);
    }
}
