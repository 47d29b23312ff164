/*
 * Shows one sender's messages in a RecyclerView. getItemViewType turns each MessageItem's type
 * string into a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills incoming bubbles (1), outgoing bubbles (2), date headers (3), two action headers (6, 7)
 * and an ad row (-55). Selection lives in a SparseBooleanArray keyed by adapter position and is
 * drawn during binding as a check icon; binding also reads the search query and sender color from
 * the ActivitySenderFeeds instance.
 */
package com.sydano.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.model.MessageItem;
import com.sydano.prefs.AppPreferences;
import com.sydano.utility.AppUtils;
import com.sydano.ui.activity.ActivitySenderFeeds;

import java.util.ArrayList;

public class SenderFeedAdapter extends RecyclerView.Adapter
{
	/**
	 * The caller's list is stored, not copied, so clearItems empties the caller's list too, and
	 * the caller's own changes show only after a notify call.
	 */
	private ArrayList items;
	/**
	 * Package-visible so the listener classes can use it for preferences, inflation and the SMS
	 * repository.
	 */
	Context context;
	/**
	 * Holds only selected positions: toggleSelection deletes a key on deselect instead of storing
	 * false, so size() is the selected count.
	 */
	private SparseBooleanArray selectedItems;
	private final View emptyView = null;
	private int lastPosition = 0;
	private int animDuration = 300;

	public SenderFeedAdapter(ArrayList items,Context context){
		super();
		this.items = items;
		this.context = context;
		 selectedItems = new SparseBooleanArray();
	}
	
	/**
	 * Parses the type string; "-2" gives -2, while a null or non-numeric type throws
	 * NumberFormatException.
	 */
	public int getStatusCode(int position){
		return Integer.parseInt(((MessageItem) items.get(position)).type);
	}


	public void clearSelection() 
	{  
	  selectedItems.clear();
	  // Rebinds every row because any of them may be showing a check icon.
	  notifyDataSetChanged();
	}

	public int getSelectedCount()
	{
	  return selectedItems.size();
	}

	public void toggleSelection(int position) 
	{	
		try{
          // Example: toggling position 4 on an empty selection stores 4 as true, count 1; toggling
          // it again deletes the key, count 0. notifyItemChanged rebinds just that row so its
          // activated state and icon follow.
          if (selectedItems.get(position, false)) 
		  {
			selectedItems.delete(position);
		  }
		  else 
		  {
			selectedItems.put(position, true);
		  }
		  notifyItemChanged(position);
		}catch(Exception e){}
	}
	public ArrayList getSelectedPositions() 
	{
	  ArrayList selectedPositions = new ArrayList(selectedItems.size());
	  try{
		  // SparseBooleanArray keeps its keys sorted, so positions come out ascending: selecting 7
		  // then 2 yields [2, 7].
		  for (int i = 0; i < selectedItems.size(); i++) 
		  {
			selectedPositions.add(Integer.valueOf(selectedItems.keyAt(i)));
		  }
		}catch(Exception e){}
	  return selectedPositions;
	}

	public int getFirstSelectedPosition()
	{
	  // Returns the smallest selected position; check that getSelectedCount() is above zero first.
	  return selectedItems.keyAt(0);  
	}
	
	public void clearItems(){
		// selectedItems is not cleared here.
		items.clear();		
		notifyDataSetChanged();
	}
	
	@Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public int getItemViewType(int position) {
        if (((MessageItem) items.get(position)).type!=null&&!((MessageItem) items.get(position)).type.isEmpty()) {
            // "1" maps to 1, "2" to 2, "-2" to 4, "-3" to 5, "-4" to 6, "-5" to 7 and "55" to -55;
            // any other non-empty string, such as "5" or "6", falls through to 2, so failed and
            // in-flight messages use the outgoing layout.
            return ((MessageItem) items.get(position)).type.equalsIgnoreCase("1")?1:((MessageItem) items.get(position)).type.equalsIgnoreCase("2")?2: ((MessageItem) items.get(position)).type.equalsIgnoreCase("-2")?4:((MessageItem) items.get(position)).type.equalsIgnoreCase("-3")?5:((MessageItem) items.get(position)).type.equalsIgnoreCase("-4")?6:((MessageItem) items.get(position)).type.equalsIgnoreCase("-5")?7:((MessageItem) items.get(position)).type.equalsIgnoreCase("55")?-55:2;
        }
		// A null or empty type marks a date header, whose text comes from groupKey.
		return 3;
    }
    
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == -55){
        	 try{
				 // A new request is built on every bind, so each rebind of the ad row loads an ad
				 // again; a failure is only logged.
				 AdRequest adRequest = new AdRequest.Builder().build();
				 ((AdViewHolder2)holder).adView.loadAd(adRequest);
				}catch(Exception e){
					Log.e("mmessage"," Sender feed ad error=="+e.toString());
				}
        }
		else if(holder.getItemViewType() == 1){
			MessageItem boxItem = (MessageItem) items.get(position);
			int typeCode = 0;
			
			// Here type is always "1" because of the view type, so typeCode is 1 and the else
			// branch below does not run.
			if(boxItem.type!=null)		
				typeCode = Integer.parseInt(boxItem.type);
			
			int flaggedStatus = boxItem.flagged;
			 
			 FeedViewHolder viewHolder = (FeedViewHolder)holder;
			 // Without an icon bitmap the default message drawable is used; visibility is settled
			 // later by the photo, selection and flag steps.
			 if (boxItem.iconBitmap==null) {				
					viewHolder.iconView.setImageResource(R.drawable.message);
			}else{				
			    viewHolder.iconView.setImageBitmap(boxItem.iconBitmap);
				viewHolder.iconView.setVisibility(View.VISIBLE);
				
			} 
		   
			  
				// A contact photo takes the icon's place; the selection and flag steps below swap
				// back to the icon.
				if(boxItem.photoBitmap!=null){
					viewHolder.photoView.setVisibility(View.VISIBLE);
					viewHolder.photoView.setImageBitmap(boxItem.photoBitmap);
					viewHolder.iconView.setVisibility(View.GONE);
			    }
				else{
					viewHolder.photoView.setVisibility(View.GONE);
					viewHolder.iconView.setVisibility(View.VISIBLE);
				}

				// An image bitmap replaces the text view rather than showing beside it.
				if(boxItem.imageBitmap!=null){
					viewHolder.messageView.setVisibility(View.GONE);
					viewHolder.imageView.setVisibility(View.VISIBLE);
					viewHolder.imageView.setImageBitmap(boxItem.imageBitmap);
				}else{
					viewHolder.imageView.setVisibility(View.GONE);
					viewHolder.messageView.setVisibility(View.VISIBLE);
				}
			 
			
					 try{
					 // mutate() gives this row its own drawable state, so setColor leaves other
					 // rows from the same resource alone. The color is hex without "#": "1E88E5"
					 // becomes "#1E88E5"; an empty value falls back to the mmcolor string, and a
					 // malformed one throws in parseColor, which the catch absorbs, keeping the
					 // previous color.
					 Drawable background = viewHolder.iconRound.getBackground().mutate();
					 if (background instanceof GradientDrawable) {
						  GradientDrawable shapeDrawable = (GradientDrawable) background;
							 if(!AppUtils.isEmpty(((MessageItem) items.get(position)).color)){
								 shapeDrawable.setColor(Color.parseColor("#"+((MessageItem) items.get(position)).color));
							 }else
								 shapeDrawable.setColor(Color.parseColor("#"+this.context.getResources().getString(R.string.mmcolor)));
							 
						}
					 }catch(Exception e){
					
					 }
				 
		     try{			
			// The search step at the end of this branch may replace this HTML text with a plain
			// highlighted copy.
			viewHolder.messageView.setText(Html.fromHtml(boxItem.body));
		       }catch(Exception e){e.printStackTrace();}
			
			 if(typeCode==1){
				 if(((MessageItem) items.get(position)).showIcon)	{
					 // Without showIcon the round icon is made INVISIBLE rather than GONE, so it
					 // still holds its space in the layout.
					 viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msgbg);
					 viewHolder.iconRound.setVisibility(View.VISIBLE);
					 
				 }else{
					 viewHolder.bubbleLayout.setBackgroundResource(R.drawable.rounded_corner_white);
					 viewHolder.iconRound.setVisibility(View.INVISIBLE);
				 }
					 
				  viewHolder.messageView.setTextColor(context.getResources().getColor(R.color.textread));
				  viewHolder.messageView.setLinkTextColor(context.getResources().getColor(R.color.autolink));
				  viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.timecolor));
				 
				
			 }else{
					  viewHolder.iconView.setVisibility(View.INVISIBLE);
				
				  viewHolder.bubbleLayout.setBackgroundResource(R.drawable.rounded_corner_my);
				  viewHolder.messageView.setTextColor(context.getResources().getColor(R.color.white));
				  viewHolder.messageView.setLinkTextColor(context.getResources().getColor(R.color.autolink));
				  viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.white));
			 }
			 
		 // Overrides the background chosen above. Category 24 with promoState 0 gets the promo
		 // bubble and keeps its label; category 24 with any other state except 1, and every other
		 // row, gets the normal bubble with an empty label.
		 if(boxItem.category==24&&((MessageItem) items.get(position)).promoState!=1){
			  if(boxItem.promoState==0){
				  viewHolder.bubbleLayout.setBackgroundResource(R.drawable.rounded_corner_promo);
				  if(((MessageItem) items.get(position)).showIcon)
					  viewHolder.iconRound.setVisibility(View.VISIBLE);
				  else
					  viewHolder.iconRound.setVisibility(View.INVISIBLE);
			  }else{
				  if(((MessageItem) items.get(position)).showIcon){
					  viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msgbg);
					  viewHolder.iconRound.setVisibility(View.VISIBLE);
				  }else{
					  viewHolder.bubbleLayout.setBackgroundResource(R.drawable.rounded_corner_white);
					  viewHolder.iconRound.setVisibility(View.INVISIBLE); 
				  }
				  viewHolder.labelView.setText("");  
			  }
			 
		  }else{
			  if(((MessageItem) items.get(position)).showIcon){
				  viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msgbg);
				  viewHolder.iconRound.setVisibility(View.VISIBLE);
			  }else{
				  viewHolder.bubbleLayout.setBackgroundResource(R.drawable.rounded_corner_white);
				  viewHolder.iconRound.setVisibility(View.INVISIBLE); 
			  }	
			  viewHolder.labelView.setText("");
		  }
		 
		
		  // The type is "1" here, so this test is always true and incoming bubbles align left.
		  if(getStatusCode(position) == 1){
			  try{
			  RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams) viewHolder.bubbleLayout.getLayoutParams();
			  layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			  // 7dp in pixels, truncated: 10.5 at density 1.5 becomes 10.
			  int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
			 
			      // Net effect: rows without the icon, and category 24 rows whose promoState is
			      // not 1, get a 7dp start margin; other rows with the icon get 0, which also
			      // clears a margin left by a recycled holder.
			      if(((MessageItem) items.get(position)).showIcon){
			    		   layoutParams.setMarginStart(0);
			    	   if(boxItem.category==24||((MessageItem) items.get(position)).promoState==1){
				    	   if(boxItem.promoState != 1){
				    			   layoutParams.setMarginStart(px);
				    	   }
				    	}
			      }else{
		    			   layoutParams.setMarginStart(px);
			      }
			  viewHolder.bubbleLayout.setLayoutParams(layoutParams);
			  }catch(Exception e){}
		  }else{
			  RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams) viewHolder.bubbleLayout.getLayoutParams();
			  layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			  viewHolder.bubbleLayout.setLayoutParams(layoutParams);
		  }
		 
			
		  viewHolder.senderView.setText(boxItem.address);
		  viewHolder.timeView.setText(boxItem.time);
		  viewHolder.rowLayout.setActivated(selectedItems.get(position, false));
		 
		  // Hidden first so a recycled holder never keeps the hint; only flagged, unselected rows
		  // can show it again below.
		  viewHolder.hintLayout.setVisibility(View.GONE);
		  // Precedence is selected, then flagged (flagged == 1), then normal. Selected and flagged
		  // rows show their drawable inside the round icon and hide any photo so it stays visible.
		  if( selectedItems.get(position)){
			viewHolder.iconRound.setVisibility(View.VISIBLE);
			viewHolder.iconView.setImageResource(R.drawable.ic_done_white_36dp);
			if(boxItem.photoBitmap!=null){
				viewHolder.photoView.setVisibility(View.GONE);
				viewHolder.iconView.setVisibility(View.VISIBLE);
			}
		}else if(flaggedStatus == 1){	
			viewHolder.iconRound.setVisibility(View.VISIBLE);
			viewHolder.iconView.setImageResource(R.drawable.todo2);
			if(boxItem.photoBitmap!=null){
				viewHolder.photoView.setVisibility(View.GONE);
				viewHolder.iconView.setVisibility(View.VISIBLE);
			}			                                                                                                    
			
			// show the flag hint until the user dismisses it once
			if(!AppPreferences.getInstance(context).isFlagHintDismissed()){
				viewHolder.hintLayout.setVisibility(View.VISIBLE);				
			
				// Tied to this holder, so the tap hides this row's hint and records the dismissal.
				viewHolder.hintDismissButton.setOnClickListener(new HintDismissListener(this,viewHolder));
				
			}
        }else{
        	// Normal rows restore what the check or flag drawables may have replaced: the photo if
        	// present, otherwise the icon.
        	if(boxItem.photoBitmap!=null){
				viewHolder.iconView.setVisibility(View.GONE);
			}else{
				
					if(boxItem.iconBitmap!=null)
						viewHolder.iconView.setImageBitmap(boxItem.iconBitmap);	
					viewHolder.iconView.setVisibility(View.VISIBLE);
				
				
			}
			viewHolder.hintLayout.setVisibility(View.GONE);
			
		}
		 try{
		 Resources r = context.getResources();
		 // 15dp on every side, top one pixel less: 30, 29, 30, 30 at density 2. Rows with the icon
		 // that are not category 24, or have promoState 1, get 20dp on the left instead, 40 at
		 // density 2.
		 int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, r.getDisplayMetrics());
		 viewHolder.bubbleLayout.setPadding(px, px-1, px, px);
		 
		 if(((MessageItem) items.get(position)).showIcon){
			 if(((MessageItem) items.get(position)).category!=24||((MessageItem) items.get(position)).promoState==1){
		    	int pxs = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
				 viewHolder.bubbleLayout.setPadding(pxs, px-1, px, px);
			}
		 }
		 }catch(Exception e){} 
		 
     try{
		String query;
		// With no activity instance, reading searchQuery throws and the catch skips highlighting
		// for this row.
		query = ActivitySenderFeeds.getInstance().searchQuery;
		
		// highlight the search text inside the message
		if(!AppUtils.isEmpty(query)){
			
			String compareString = ((MessageItem) items.get(position)).body.toLowerCase();
			// Only the first match is marked, compared in lower case. Body "Your OTP is 4821" with
			// query "otp" gives start 5 and end 8, highlighting "OTP". The spanned text is the raw
			// body, so it replaces the HTML-rendered text set earlier.
			int start = compareString.indexOf(query.toLowerCase());
			int end = start+query.length();
			if(start!=-1){
				Spannable spanText = new SpannableString(((MessageItem) items.get(position)).body);
				spanText.setSpan(new BackgroundColorSpan(MyApplication.getInstance().getResources().getColor(R.color.highlight_search)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        viewHolder.messageView.setText(spanText);
			}
			
		}
		}catch(Exception e){}
		}
		
		// Outgoing rows: types "2", "5", "6" and any unmatched non-empty type.
		if(holder.getItemViewType() == 2){
			FeedViewHolder viewHolder = (FeedViewHolder)holder;
			MessageItem boxItem = (MessageItem) items.get(position);	
			
			
			int typeCode = 0,deliveredStatus = 0;
			if(boxItem.type!=null)
				typeCode = Integer.parseInt(boxItem.type);
		
			deliveredStatus = boxItem.deliveryStatus;
			int flaggedStatus = boxItem.flagged;
			 
			 
			 if (boxItem.iconBitmap==null) {
					viewHolder.iconView.setImageResource(R.drawable.message);
			}else{
				viewHolder.iconView.setVisibility(View.VISIBLE);
				viewHolder.placeholderView.setVisibility(View.GONE);
				
			} 
		   
			
				 try{
				 // The color goes on iconView's own background here, with the same hex parsing and
				 // fallback as incoming rows.
				 Drawable background = viewHolder.iconView.getBackground().mutate();
				 if (background instanceof GradientDrawable) {
					  GradientDrawable shapeDrawable = (GradientDrawable) background;
						 if(!AppUtils.isEmpty(((MessageItem) items.get(position)).color)){
							 shapeDrawable.setColor(Color.parseColor("#"+((MessageItem) items.get(position)).color));
						 }else
							 shapeDrawable.setColor(Color.parseColor("#"+this.context.getResources().getString(R.string.mmcolor)));
						 
					}
				 }catch(Exception e){
				
				 }
			 
			viewHolder.messageView.setText(Html.fromHtml(boxItem.body));
					 
					  // Hidden until the selection or flag step below shows it again.
					  viewHolder.iconView.setVisibility(View.INVISIBLE);
					 
					 
					  viewHolder.bubbleLayout.setBackgroundResource(R.drawable.rounded_corner_my);
					  viewHolder.messageView.setTextColor(context.getResources().getColor(R.color.white));
					  viewHolder.messageView.setLinkTextColor(Color.WHITE);
					  viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.white));
				 
				
			
			// The bubble color is the activity's sender color, or the mmcolor string when that is
			// null; both arms below parse it as hex and use mmbranding when it is empty. Without
			// an activity instance the bubble keeps its previous color.
			String senderColor = null;
			if(ActivitySenderFeeds.getInstance()!=null){
				senderColor = ActivitySenderFeeds.getInstance().getSenderColor();
				
				if(senderColor==null){
					senderColor = this.context.getResources().getString(R.string.mmcolor);
				}
				
				
				if(!senderColor.equalsIgnoreCase(this.context.getResources().getString(R.string.mmcolor))){					 
					Drawable bkg = viewHolder.bubbleLayout.getBackground();
					if (bkg instanceof GradientDrawable) {
						  GradientDrawable shapeDrawable = (GradientDrawable) bkg;
						  if(!AppUtils.isEmpty(senderColor)){
							  shapeDrawable.setColor(Color.parseColor("#"+senderColor));
						  }else
							  shapeDrawable.setColor(this.context.getResources().getColor(R.color.mmbranding));

						}
				}
				else{       					 	
						Drawable bkg = viewHolder.bubbleLayout.getBackground();
						if (bkg instanceof GradientDrawable) {
							  GradientDrawable shapeDrawable = (GradientDrawable) bkg;
							  if(!AppUtils.isEmpty(senderColor)){
								  shapeDrawable.setColor(Color.parseColor("#"+senderColor));
							  }else
								  shapeDrawable.setColor(this.context.getResources().getColor(R.color.mmbranding));
							  
						}							 
				}
			}
			
			
			 try{
					Resources r = context.getResources();
					// 14dp with the top one pixel less: 28, 27, 28, 28 at density 2.
					int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, r.getDisplayMetrics());
					viewHolder.bubbleLayout.setPadding(px, px-1, px, px);
							
			}catch(Exception e){}
			 
			
			  
			viewHolder.senderView.setText(boxItem.address);
			viewHolder.timeView.setText(boxItem.time);
			// An id of "-1" or type 6 marks a message being sent: the time becomes "Sending..."
			// and the delivery icon is hidden. Writing "-1".equals keeps a null id from throwing.
			if( "-1".equals(boxItem.id)||typeCode==6){
				viewHolder.timeView.setText("Sending...");
				viewHolder.statusIcon.setVisibility(View.GONE);
			}
			// Only failed rows get a click listener; any other row clears the one a reused holder
			// may still carry.
			viewHolder.bubbleLayout.setOnClickListener(null);
			// Type 5 rows show the retry text and take a SendRetryListener, which switches the
			// message to type 6 so the next bind reaches the sending case above.
			if(typeCode == 5){
				viewHolder.timeView.setText("Not sent. Tap to try again");
				viewHolder.timeView.setTextColor(Color.WHITE);
				viewHolder.bubbleLayout.setOnClickListener(new SendRetryListener(this,boxItem));
				
			}else if(typeCode != 6){
					// Status 0 hides the icon; -1 and 1 show two different done drawables.
					if(deliveredStatus == 0){
						viewHolder.statusIcon.setVisibility(View.GONE);
					 }
					 else if(deliveredStatus == -1){
						viewHolder.statusIcon.setImageResource(R.drawable.ic_done_white_24dp);
						viewHolder.statusIcon.setVisibility(View.VISIBLE);
					 }
					 else if(deliveredStatus == 1){
						viewHolder.statusIcon.setImageResource(R.drawable.ic_done_white_24dp2);
						viewHolder.statusIcon.setVisibility(View.VISIBLE);
					 }
		  	}
			
			viewHolder.rowLayout.setActivated(selectedItems.get(position, false));
			if( selectedItems.get(position)){
				viewHolder.iconView.setImageResource(R.drawable.ic_done_white_36dp);
				viewHolder.iconView.setVisibility(View.VISIBLE);
				
			}else if(flaggedStatus == 1){
				viewHolder.iconView.setImageResource(R.drawable.todo2);
				viewHolder.iconView.setVisibility(View.VISIBLE);
	        }else{
				viewHolder.iconView.setVisibility(View.INVISIBLE);
			}
			
			// The type is non-null here because null types map to view type 3. The save button is
			// hidden when getContactId returns "0"; otherwise this bind leaves its visibility
			// unchanged.
			if(!boxItem.type.equalsIgnoreCase("1")){
				String contactId = AppUtils.getContactId(boxItem.address);				
				if(contactId.equalsIgnoreCase("0"))
					viewHolder.saveButton.setVisibility(View.GONE);				
			}else{
				viewHolder.saveButton.setVisibility(View.GONE);
			}

			if(boxItem.imageBitmap!=null){
				viewHolder.messageView.setVisibility(View.GONE);
				viewHolder.imageView.setVisibility(View.VISIBLE);
				viewHolder.imageView.setImageBitmap(boxItem.imageBitmap);
			}else{
				viewHolder.imageView.setVisibility(View.GONE);
				viewHolder.messageView.setVisibility(View.VISIBLE);
			}

     try{
		String query;
		// Same first-match highlight as incoming rows, again replacing the HTML text with the raw
		// body.
		query = ActivitySenderFeeds.getInstance().searchQuery;
		
		// highlight the search text inside the message
		if(!AppUtils.isEmpty(query)){
			
			String compareString = ((MessageItem) items.get(position)).body.toLowerCase();
			int start = compareString.indexOf(query.toLowerCase());
			int end = start+query.length();
			if(start!=-1){
				Spannable spanText = new SpannableString(((MessageItem) items.get(position)).body);
				spanText.setSpan(new BackgroundColorSpan(MyApplication.getInstance().getResources().getColor(R.color.highlight_search)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        viewHolder.messageView.setText(spanText);
			}
			
		}
		}catch(Exception e){}
		 

		}
		else if(holder.getItemViewType() == 3){
			DateTagViewHolder viewHolder = (DateTagViewHolder)holder;
			
			viewHolder.dateTag.setText(((MessageItem) items.get(position)).groupKey);

		}
		else if(holder.getItemViewType() == 6){
			MoveToViewHolder viewHolder = (MoveToViewHolder)holder;
			// The button opens the activity's search through ShowSearchListener.
			viewHolder.actionButton.setOnClickListener(new ShowSearchListener(this));
			 
		}
		else if(holder.getItemViewType() == 7){
			MoveToViewHolder viewHolder = (MoveToViewHolder)holder;
			// The number is captured at bind time for AddContactClickListener; the button text
			// marks this row apart from view type 6, which inflates the same layout.
			final String  number = ((MessageItem)items.get(position)).address;
					
			viewHolder.actionButton.setText("ADD TO CONTACTS");
			viewHolder.actionButton.setOnClickListener(new AddContactClickListener(this,number));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		// One layout per view type; 6 and 7 share moveto_header, and the final else, which also
		// receives view type 5, builds the unpromo header. attachToRoot false gives each row the
		// parent's layout params while RecyclerView does the attaching.
		if(viewType ==1)
		{
			View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_listitem_read,parent, false);
			viewHolder = new FeedViewHolder(this,listItem);
		}else if(viewType ==2)
		{
			View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_listitem_read_my,parent, false);
			viewHolder = new FeedViewHolder(this,listItem);
		}else if(viewType ==3){
			View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_item,parent, false);
			viewHolder = new DateTagViewHolder(this,listItem);
			
		}else if(viewType ==4){
			View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.addblock_header,parent, false);
			viewHolder = new BlockViewHolder(this,listItem);
		}
		else if(viewType ==6){
			View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.moveto_header,parent, false);
			viewHolder = new MoveToViewHolder(this,listItem);
		}
		else if(viewType ==7){
			View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.moveto_header,parent, false);
			viewHolder = new MoveToViewHolder(this,listItem);
		}else if(viewType ==-55){
			View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item320x250,parent, false);
			viewHolder = new AdViewHolder2(this,listItem);
		}
		else
		{
			View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.unpromo_header,parent, false);
			viewHolder = new UnpromoViewHolder(this,listItem);
			
			}
			
		return viewHolder;
	}
	
	
	
}
