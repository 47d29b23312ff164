/*
 * Binds trash rows and handles three user actions. A tap opens the conversation in
 * ActivitySenderFeeds, or toggles the row when other rows are already selected. A long press
 * starts or extends selection under an ActionMode supplied by the Trash activity. A swipe goes
 * through SwipeToUntrashCallback, which calls queueUndo; the new entry makes onBindViewHolder show
 * the undo overlay until removeItem restores the address in SmsRepository and drops the row.
 * undoList, handler, color and slideInPending are package-visible and shared with that callback
 * and with the listener and runnable classes in this package.
 */
package com.sydano.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sydano.R;
import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;
import com.sydano.model.NamedCount;
import com.sydano.ui.activity.ActivitySenderFeeds;
import com.sydano.ui.activity.Trash;

import java.util.ArrayList;

/**
 * Trash list adapter. A swipe restores a conversation, with a short undo window first. Selection
 * uses MessageRecord.selected as the selected flag, and undoList holds pending restores as
 * NamedCount entries.
 */
public class TrashAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	RecyclerView recyclerView;
	/**
	 * Static, so every instance and SwipeToUntrashCallback read the list last passed to the
	 * constructor or setItems.
	 */
	static ArrayList items;
	private MessageRecord currentItem;
	private boolean selectionMode = false;
	/**
	 * Set by a tap while rows are selected. The next bind of an unselected row plays the to_middle
	 * animation once and clears it.
	 */
	private boolean animateToMiddle = false;
	/**
	 * Obtained from the activity when the first row is selected, and finished when the selected
	 * count returns to zero.
	 */
	private ActionMode actionMode = null;
	/**
	 * Pending restores in swipe order. Index 0 is the oldest; the last entry is the row showing
	 * the undo overlay.
	 */
	ArrayList undoList = new ArrayList();
	/**
	 * Created with the looper of the thread that builds the adapter, so every delayed runnable
	 * posted through it runs on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * Hex colour without '#', written by getMovementFlags and read while painting the swipe
	 * background.
	 */
	String color = "";
	Context context;
	private NamedCount pendingUndo;
	/**
	 * Set by UndoClickListener. The next bind of a row without the overlay plays the slide-in
	 * animation and resets the flag.
	 */
	boolean slideInPending = false;
	private boolean fadeOutEnabled = true;
	private boolean pendingFlag = false;
	private Trash activity;

	public TrashAdapter(Trash activity, ArrayList items,RecyclerView recyclerView) {
		TrashAdapter.items = items;
		this.undoList = new ArrayList();
		this.recyclerView = recyclerView;
		this.context = activity;
		this.activity=activity;
		// swipeCallback is initialised with the fields, so it already exists when this line
		// attaches it.
		new ItemTouchHelper(this.swipeCallback).attachToRecyclerView(recyclerView);
	}

	/**
	 * Both swipe directions restore.
	 */
	ItemTouchHelper.SimpleCallback swipeCallback = new SwipeToUntrashCallback(this, ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		currentItem = (MessageRecord) items.get(position);
		if (holder.getItemViewType() == 1) {
			final MessageHolder messageHolder = (MessageHolder) holder;
			Animation toMiddle;
			// Only the row matching the newest undo entry's id shows the undo overlay. Its
			// color is used as a hex colour without '#', so an invalid value throws from
			// parseColor.
			if ((undoList.size() > 0) && (currentItem.id.equalsIgnoreCase(((NamedCount) undoList.get(undoList.size() - 1)).rowId))) {
				// Hiding the row content leaves the undo button as the only touch target.
				messageHolder.undoLayout.setVisibility(View.VISIBLE);
				messageHolder.clickArea.setVisibility(View.GONE);
				messageHolder.undoLayout.setBackgroundColor(Color.parseColor("#" + currentItem.color));
				if (fadeOutEnabled) {
					// The button and text first take the row colour, matching the overlay
					// background, while they fade. ResetTextColorTask later turns them white.
					Animation fadeOutSlow = AnimationUtils.loadAnimation(context, R.anim.fade_out_slow);
					messageHolder.undoButton.startAnimation(fadeOutSlow);					
					messageHolder.undoText.startAnimation(fadeOutSlow);
					messageHolder.undoButton.setTextColor(Color.parseColor("#" + currentItem.color));
					messageHolder.undoText.setTextColor(Color.parseColor("#" + currentItem.color));
					messageHolder.undoText.setText("Restored");
					handler.postDelayed(new ResetTextColorTask(this, messageHolder), 150);
				}
				fadeOutEnabled = true;
				// Undo cancels every queued restore, not only this row's.
				messageHolder.undoButton.setOnClickListener(new UndoClickListener(this));
			} else {
				messageHolder.clickArea.setVisibility(View.VISIBLE);
				messageHolder.undoLayout.setVisibility(View.GONE);
				if (slideInPending) {
					// After an undo, the row content slides back in, the undo button is detached,
					// and the overlay is hidden after 250 ms.
					messageHolder.undoLayout.setBackgroundColor(Color.parseColor("#" + currentItem.color));
					Animation slideInSlow = AnimationUtils.loadAnimation(context, R.anim.activity_slide_in);
					messageHolder.clickArea.startAnimation(slideInSlow);
					messageHolder.undoButton.setOnClickListener(null);
					handler.postDelayed(new HideUndoRunnable(this, messageHolder), 250);
					slideInPending = false;
				}
				// A bad colour string throws inside this block, and the exception is dropped,
				// leaving the icon views as set so far.
				try {
					// With a contact photo, the category icon becomes a small badge; without one,
					// the large oval shows it. Only ShapeDrawable and GradientDrawable backgrounds
					// get the row colour.
					if (currentItem.contactPhoto != null) {
						messageHolder.ovalImage.setVisibility(View.GONE);
						messageHolder.ovalBackground.setVisibility(View.GONE);
						messageHolder.profileImage.setVisibility(View.VISIBLE);
						messageHolder.smallOvalImage.setVisibility(View.VISIBLE);
						messageHolder.smallOvalBackground.setVisibility(View.VISIBLE);
						messageHolder.profileImage.setImageBitmap(currentItem.contactPhoto);
						messageHolder.smallOvalImage.setImageBitmap(currentItem.categoryIconBitmap);
						Drawable dr = messageHolder.smallOvalBackground.getBackground();
						if (dr instanceof ShapeDrawable) {
							ShapeDrawable shapeDrawable = (ShapeDrawable) dr;
							shapeDrawable.getPaint().setColor(Color.parseColor("#" + currentItem.color));
						} else if (dr instanceof GradientDrawable) {
							GradientDrawable gd = (GradientDrawable) dr;
							gd.setColor(Color.parseColor("#" + currentItem.color));
						}
					} else {
						messageHolder.profileImage.setVisibility(View.GONE);
						messageHolder.smallOvalImage.setVisibility(View.GONE);
						messageHolder.smallOvalBackground.setVisibility(View.GONE);
						messageHolder.ovalImage.setVisibility(View.VISIBLE);
						messageHolder.ovalImage.setImageBitmap(currentItem.categoryIconBitmap);
						messageHolder.ovalBackground.setVisibility(View.VISIBLE);
						Drawable dr = messageHolder.ovalBackground.getBackground();
						if (dr instanceof ShapeDrawable) {
							ShapeDrawable shapeDrawable = (ShapeDrawable) dr;
							shapeDrawable.getPaint().setColor(Color.parseColor("#" + currentItem.color));
						} else if (dr instanceof GradientDrawable) {
							GradientDrawable gd = (GradientDrawable) dr;
							gd.setColor(Color.parseColor("#" + currentItem.color));
						}
					}
				} catch (Exception e) {
				}
				messageHolder.recipientText.setText(currentItem.displayName);
				messageHolder.timeText.setText(currentItem.timeText);
				// readFlag "1" means read: grey text with normal weight. Anything else is drawn
				// black and bold.
				if (currentItem.readFlag.equals("1")) {
					messageHolder.contentText.setSingleLine(true);
					messageHolder.contentText.setEllipsize(TextUtils.TruncateAt.END);
					messageHolder.contentText.setTextColor(ContextCompat.getColor(context,R.color.textread));
					messageHolder.contentText.setText(currentItem.snippet);
					messageHolder.recipientText.setTextColor(ContextCompat.getColor(context,R.color.textread));
					messageHolder.recipientText.setTypeface(null, Typeface.NORMAL);
				} else {
					messageHolder.contentText.setSingleLine(true);
					messageHolder.contentText.setEllipsize(TextUtils.TruncateAt.END);
					messageHolder.contentText.setTextColor(Color.BLACK);
					messageHolder.contentText.setText(currentItem.snippet);
					messageHolder.recipientText.setTextColor(Color.BLACK);
					messageHolder.recipientText.setTypeface(null, Typeface.BOLD);
				}
				// A selected row shows a check mark in the oval on the selected background, and
				// to_middle plays on every bind of it.
				if (((MessageRecord) items.get(position)).selected) {
					messageHolder.profileImage.setVisibility(View.GONE);
					messageHolder.ovalBackground.setVisibility(View.VISIBLE);
					messageHolder.ovalImage.setVisibility(View.VISIBLE);
					messageHolder.smallOvalBackground.setVisibility(View.GONE);
					messageHolder.clickArea.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_row_selected));
					messageHolder.ovalImage.setImageResource(R.drawable.ic_done_white_36dp);
					toMiddle = AnimationUtils.loadAnimation(context, R.anim.to_middle);
					messageHolder.ovalImage.startAnimation(toMiddle);
				} else {
					messageHolder.clickArea.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_row));
					messageHolder.clickArea.setSelected(false);
					if (animateToMiddle == true) {
						toMiddle = AnimationUtils.loadAnimation(context, R.anim.to_middle);
						messageHolder.ovalImage.startAnimation(toMiddle);
						animateToMiddle = false;
					}
				}
			}
			// Both listeners capture the position used at bind time.
			messageHolder.clickArea.setOnLongClickListener(new SelectLongClickListener(this, position));
			messageHolder.clickArea.setOnClickListener(new RowClickListener2(this, position));
		}
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		RecyclerView.ViewHolder holder = null;
		// Every row inflates message_list_item, and viewType is ignored because getItemViewType
		// always returns 1.
		view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
		holder = new MessageHolder(this, view);
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	final void handleClick(View itemView, int position) {
		// Taps are ignored while two or more restores are pending.
		if (undoList.size() >= 2) {
		} else {
			// When selection is active, a tap toggles this row, and the ActionMode ends once the
			// count drops to zero.
			if (countSelected() > 0) {
				animateToMiddle = true;
				if (((MessageRecord) items.get(position)).selected) {
					deselect(itemView, position);
					notifyItemChanged(position);
					if (countSelected() == 0) {
						actionMode.finish();
						actionMode = null;
						selectionMode = false;
					} else {
						actionMode.setTitle("" + countSelected());
					}
				} else {
					select(itemView, position);
					notifyItemChanged(position);
					actionMode.setTitle("" + countSelected());
				}
			} else {
				// Otherwise the conversation opens in ActivitySenderFeeds, with its senders, name,
				// address, colour and category as extras and "ref" set to "trash".
				Intent intent = new Intent(context, ActivitySenderFeeds.class);
				intent.putExtra("senders", ((MessageRecord) items.get(position)).senders);
				intent.putExtra("mfrom", ((MessageRecord) items.get(position)).displayName);
				intent.putExtra("origin", ((MessageRecord) items.get(position)).address);
				intent.putExtra("ccode", ((MessageRecord) items.get(position)).color);
				intent.putExtra("ref", "trash");
				intent.putExtra("catName", ((MessageRecord) items.get(position)).categoryName);
				intent.putExtra("CatId", ((MessageRecord) items.get(position)).categoryId);
				context.startActivity(intent);
				// An unread conversation is marked read both in memory and in SmsRepository for
				// its address.
				if (!((MessageRecord) items.get(position)).readFlag.equals("1")) {
					((MessageRecord) items.get(position)).readFlag = "1";
					SmsRepository.getInstance(context).setReadForAddress(((MessageRecord) items.get(position)).address, true);
					// Opening a conversation also restores the oldest pending entry at once and
					// refreshes the Trash list.
					if(undoList!=null&&undoList.size()>0){
						removeItem(((NamedCount)undoList.get(0)).position);
						Trash.getInstance().refreshList();
					}
				} else {
					if(undoList!=null&&undoList.size()>0){
						removeItem(((NamedCount)undoList.get(0)).position);
						Trash.getInstance().refreshList();
					}
				}
			}
		}
	}

	private void select(View itemView, int position) {
		((MessageRecord) items.get(position)).selected = true;
	}

	/**
	 * Scans every item on each call, so a single click can make several linear passes.
	 */
	private int countSelected() {
		int selectedCount = 0;
		for (int i = 0; i < items.size(); i++) {
			if (((MessageRecord) items.get(i)).selected) {
				selectedCount++;
			}
		}
		return selectedCount;
	}

	/**
	 * On a long press, the first selection asks the Trash activity for the ActionMode, and the
	 * title shows the selected count, for example "3".
	 */
	final void toggleSelection(View itemView, int position) {
		if (countSelected() < 0) {
		} else if (((MessageRecord) items.get(position)).selected) {
			deselect(itemView, position);
			notifyItemChanged(position);
			if (countSelected() == 0) {
				selectionMode = false;
				actionMode.finish();
				actionMode = null;
			} else {
				actionMode.setTitle("" + countSelected());
			}
		} else {
			if (countSelected() == 0) {
				selectionMode = true;
				actionMode = activity.startSelectionMode();
			}
			select(itemView, position);
			actionMode.setTitle("" + countSelected());
			// The title view is found inside the activity's action mode bar so its text can be set
			// to white.
			ActionBarContextView actionBarContextView = activity.findViewById(R.id.action_mode_bar);
			TextView titleText = actionBarContextView.findViewById(R.id.action_bar_title);
			titleText.setTextColor(Color.WHITE);
			notifyItemChanged(position);
		}
	}

	private void deselect(View itemView, int position) {
		((MessageRecord) items.get(position)).selected = false;
		// Any deselection clears the activity's select-all flag.
		activity.selectAll = false;
	}

	private void addDecoration(String color) {
		// The previous removal's decoration is replaced, not stacked.
		for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
			if (recyclerView.getItemDecorationAt(i) instanceof DividerDecoration) {
				recyclerView.removeItemDecorationAt(i);
			}
		}
		recyclerView.addItemDecoration(new DividerDecoration(this, color));
	}

	/**
	 * Restores one conversation. It replaces the divider with one in the row's colour, drops the
	 * oldest undo entry, restores the address and removes the row. Every caller shown passes the
	 * oldest entry's position.
	 */
	public void removeItem(int index) {
		// With an empty undoList, get(0) throws and the exception is swallowed. Nothing is
		// removed, but the decoration has already been replaced.
		try {
			addDecoration(((MessageRecord) items.get(index)).color);
			NamedCount undo = (NamedCount) undoList.get(0);
			if (undoList.contains(undo)) {
				// Removing an earlier row shifts later rows up. For example, entries at positions
				// 2 and 5 leave one entry at position 4.
				if (undoList.size() > 1 && ((NamedCount) undoList.get(0)).position < ((NamedCount) undoList.get(1)).position) {
					((NamedCount) undoList.get(1)).position -= 1;
				}
				undoList.remove(undo);
				SmsRepository.getInstance(context).restoreAddress(((MessageRecord) items.get(index)).address);
				items.remove(index);
				notifyItemRemoved(index);
			}
		} catch (Exception e) {
		}
		if (items.size() == 1) {
		} else if (items.size() == 0) {
		}

	}

	/**
	 * Returns the live list, so any change the caller makes affects the adapter.
	 */
	public ArrayList getUndoList() {
		return undoList;
	}

	/**
	 * Adds an entry with the row's position and id as the newest item. When five entries are
	 * already queued, the new one is dropped.
	 */
	public void queueUndo(int position) {
		MessageRecord conversation = (MessageRecord) items.get(position);
		pendingUndo = new NamedCount();
		pendingUndo.position = position;
		pendingUndo.rowId = conversation.id;
		if (undoList.size() < 5) {
			undoList.add(pendingUndo);
		}
		// The rebind shows the undo overlay, because this row's id now matches the newest entry.
		notifyItemChanged(position);
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public ArrayList getItems() {
		return items;
	}

}
