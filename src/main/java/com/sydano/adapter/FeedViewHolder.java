/*
 * Looks up every child view of a sender-feed message row once, when the holder is created, and
 * keeps them in public fields. The adapter can then fill, show or hide them on each bind without
 * repeated findViewById calls. The holder keeps no state beyond these views and the adapter
 * reference, and it sets no content itself. If an id is absent from the inflated layout,
 * findViewById returns null and the matching field stays null.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydano.R;
import com.sydano.utility.RoundedImageView;

public class FeedViewHolder
extends RecyclerView.ViewHolder {

    public TextView senderView;
    public TextView messageView;
    public TextView labelView;
    public TextView placeholderView;
    public TextView timeView;
    public TextView saveButton;
    
    public ImageView iconView;
    public ImageView imageView;
    public ImageView bookmarkedImage;
    public ImageView statusIcon;
    
    public LinearLayout bubbleLayout;
    public LinearLayout moveToExtraLayout;
    public LinearLayout iconRound;
    public LinearLayout promoLayout;
    public LinearLayout hintLayout;
    public LinearLayout rowLayout;
    
    /**
     * A nested RecyclerView inside the row, so the row can hold its own scrolling list of choices.
     */
    public RecyclerView moveToList;
    /**
     * Typed as RoundedImageView rather than ImageView, so it can use that class's own drawing and
     * setters.
     */
    public RoundedImageView photoView;
    
    public TextView promoYesText;
    public TextView promoNoText;

    public TextView arrowDownText;
    public TextView hintDismissButton;
    
	/**
	 * Final and set once in the constructor before the view lookups.
	 */
	final SenderFeedAdapter adapter;
	public FeedViewHolder(SenderFeedAdapter adapter, View itemView) {
		super(itemView);
		this.adapter=adapter;
		
		senderView = itemView.findViewById(R.id.txt_msgTO);
		messageView = itemView.findViewById(R.id.txt_messageContent);
		labelView = itemView.findViewById(R.id.txt_label);
		placeholderView = itemView.findViewById(R.id.tv_insideoval);
		timeView = itemView.findViewById(R.id.txtview_timefrom);
		iconView = itemView.findViewById(R.id.img_insideoval);
		imageView = itemView.findViewById(R.id.img_mmsImg);
		bookmarkedImage = itemView.findViewById(R.id.img_bookmarked);
		bubbleLayout = itemView.findViewById(R.id.right9patch);
	    statusIcon = itemView.findViewById(R.id.img_concise);
	    moveToList = itemView.findViewById(R.id.moveToList11);
	    moveToExtraLayout = itemView.findViewById(R.id.movetoextralayout);
	    saveButton = itemView.findViewById(R.id.txtview_savetoreuse);
	    iconRound = itemView.findViewById(R.id.bg_insideoval);
	    rowLayout=itemView.findViewById(R.id.layout_appwid_detail_msg);
	    photoView = itemView.findViewById(R.id.img_profile);
	    promoLayout = itemView.findViewById(R.id.thismessagepromo);
	    promoYesText = itemView.findViewById(R.id.promoyes);
	    promoNoText = itemView.findViewById(R.id.promono);
	    hintLayout = itemView.findViewById(R.id.layoutforarrowDown);
		arrowDownText = itemView.findViewById(R.id.txt_witharrowDown);
		hintDismissButton = itemView.findViewById(R.id.txt_witharrowGotIt);
	}

}
