package com.sydano.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydano.R;
import com.sydano.utility.RoundedImageView;

/**
 * Holds every view of one sender-feed message row so binding never repeats findViewById. Each
 * lookup returns null if the inflated layout lacks that id, and the failure only shows up later as
 * a null dereference.
 */
public class FeedViewHolder
extends RecyclerView.ViewHolder {

    public TextView msgToText;
    public TextView messageContentText;
    public TextView labelText;
    public TextView insideOvalText;
    public TextView timeFromText;
    public TextView saveToReuseText;
    
    public ImageView insideOvalImage;
    public ImageView mmsImage;
    public ImageView bookmarkedImage;
    public ImageView conciseImage;
    
    public LinearLayout rightPatchLayout;
    public LinearLayout moveToExtraLayout;
    public LinearLayout insideOvalBackground;
    public LinearLayout promoLayout;
    public LinearLayout arrowDownLayout;
    public LinearLayout appWidgetDetailLayout;
    
    public RecyclerView moveToList;
    public RoundedImageView profileImage;
    
    public TextView promoYesText;
    public TextView promoNoText;

    public TextView arrowDownText;
    public TextView gotItText;
    
	final SenderFeedAdapter adapter;
	/**
	 * All view lookups happen once here, when the row is created. A layout that reuses this holder
	 * must contain these ids or bind code must check for null.
	 */
	public FeedViewHolder(SenderFeedAdapter adapter, View itemView) {
		super(itemView);
		this.adapter=adapter;
		
		msgToText = (TextView) itemView.findViewById(R.id.txt_msgTO);
		messageContentText = (TextView) itemView.findViewById(R.id.txt_messageContent);
		labelText = (TextView) itemView.findViewById(R.id.txt_label);
		insideOvalText = (TextView) itemView.findViewById(R.id.tv_insideoval);
		timeFromText = (TextView) itemView.findViewById(R.id.txtview_timefrom);
		insideOvalImage = (ImageView) itemView.findViewById(R.id.img_insideoval);
		mmsImage = (ImageView) itemView.findViewById(R.id.img_mmsImg);
		bookmarkedImage = (ImageView) itemView.findViewById(R.id.img_bookmarked);
		rightPatchLayout = (LinearLayout) itemView.findViewById(R.id.right9patch);
	    conciseImage = (ImageView) itemView.findViewById(R.id.img_concise);
	    // A nested list inside the row; the outer adapter has to give it its own adapter and
	    // layout manager.
	    moveToList = (RecyclerView) itemView.findViewById(R.id.moveToList11);
	    moveToExtraLayout = (LinearLayout) itemView.findViewById(R.id.movetoextralayout);
	    saveToReuseText = (TextView) itemView.findViewById(R.id.txtview_savetoreuse);
	    insideOvalBackground = (LinearLayout) itemView.findViewById(R.id.bg_insideoval);
	    appWidgetDetailLayout=(LinearLayout) itemView.findViewById(R.id.layout_appwid_detail_msg);
	    profileImage = (RoundedImageView) itemView.findViewById(R.id.img_profile);
	    promoLayout = (LinearLayout) itemView.findViewById(R.id.thismessagepromo);
	    promoYesText = (TextView) itemView.findViewById(R.id.promoyes);
	    promoNoText = (TextView) itemView.findViewById(R.id.promono);
	    arrowDownLayout = (LinearLayout) itemView.findViewById(R.id.layoutforarrowDown);
		arrowDownText = (TextView) itemView.findViewById(R.id.txt_witharrowDown);
		gotItText = (TextView)itemView.findViewById(R.id.txt_witharrowGotIt);
	}

}
