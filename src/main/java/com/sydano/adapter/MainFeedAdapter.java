/*
 * Binds a list of MessageRecord rows to a RecyclerView, picking a layout per row from its
 * messageType string: date headers, a promo row, ad rows, two tip rows and conversation rows.
 * Selection lives in each record's selected flag; toggleSelection and onRowClick count it with
 * updateSelectionCount and start or finish the activity's action mode. That count and several
 * other values are read from and written to the MainFeedScreen singleton. Swipes go through the
 * ItemTouchHelper attached in the constructor: addSwipedRow queues an entry in swipedRows, a row
 * whose id matches the newest entry binds as an undo strip, and removeItem consumes the oldest
 * entry, deletes the sender's address through SmsRepository and prunes headers left with no rows.
 * The row list is held in a static field, so every instance shares it.
 */
package com.sydano.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Handler;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.sydano.R;
import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;
import com.sydano.model.NamedCount;
import com.sydano.model.ThreadInfo;
import com.sydano.prefs.AppPreferences;
import com.sydano.ui.activity.ActivitySenderFeeds;
import com.sydano.ui.activity.MainFeedScreen;
import com.sydano.ui.dialogs.FeedItemUpdateListener;
import com.sydano.utility.AppUtils;

import java.util.ArrayList;

public class MainFeedAdapter extends RecyclerView.Adapter implements CategorySelectListener, FeedItemUpdateListener {

    /**
     * Static, so setItems, replaceItems and the constructor all replace one list shared by every
     * adapter instance; the methods here mutate it in place.
     */
    static ArrayList<MessageRecord> feedItems;
    /**
     * Written by markSameSenderRead with the dateHeader of the header whose rows it marked read.
     */
    public static String selectedSender = "";
    public static int[] counts = new int[2];
    DateViewHolder dateViewHolder;
    RecyclerView recyclerView;
    Context context;
    private MainFeedScreen activity;
    boolean promoBound = false;
    /**
     * Read by showRowActions to decide whether to play the fade, and set back to true there after
     * each use.
     */
    private boolean animateOnBind = true;
    /**
     * Built with this adapter, ItemTouchHelper.DOWN and LEFT | RIGHT; the constructor attaches it
     * to the list.
     */
    androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback swipeCallback = new SwipeToDeleteCallback(this, ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    /**
     * Queue of swiped rows: removeItem takes index 0, binding compares each row against the last
     * entry, and addSwipedRow keeps at most five.
     */
    ArrayList<NamedCount> swipedRows;
    private NamedCount swipedRow;
    public boolean inActionMode = false;
    /**
     * Set by a click in selection mode and consumed by the next bind of an unselected conversation
     * row, which then plays the to_middle animation once.
     */
    private boolean pendingAnimation = false;
    private ActionMode actionMode = null;
    int lastPosition = 0;
    /**
     * Created with no Looper argument, so it posts to the thread that constructed the adapter; all
     * delayed row and refresh tasks go through it.
     */
    Handler handler = new Handler();
    String swipeColor = "";
    /**
     * resetRow animates only while this is true and then clears it.
     */
    boolean swipeActive = false;
    public boolean rowAnimated = false;
    public boolean isScrolling = false;
    private MessageViewHolder promoViewHolder;
    /**
     * Set at the start of every onBindViewHolder; showRowActions and resetRow colour views from
     * it, so they depend on being called during a bind.
     */
    private MessageRecord currentItem;

    /**
     * The raw list becomes the shared static list directly; the activity serves as both context
     * and owner of the action mode.
     */
    public MainFeedAdapter(MainFeedScreen activity, ArrayList threads, RecyclerView recyclerView) {
        this.feedItems = threads;
        this.swipedRows = new ArrayList();
        this.recyclerView = recyclerView;
        this.context = activity;
        this.activity = activity;
        // Each adapter built attaches its own ItemTouchHelper to the given RecyclerView.
        new androidx.recyclerview.widget.ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
    }

    /**
     * Toggles whether the row is selected. The selected flag on each MessageRecord serves as the
     * selection mark, and the action mode starts on the first selection and ends when the count
     * drops back to zero.
     */
    void toggleSelection(View view, final int pos) {

        // Only used as a gate: a negative count skips the whole toggle.
        int count = updateSelectionCount();

        if (count >= 0) {
            // Select and deselect write the same flag.
            boolean selected = feedItems.get(pos).selected;

            if (selected) {
                deselect(view, pos);
                notifyItemChanged(pos);

                // Recounted after clearing the flag; zero means the last selection is gone, so
                // action mode ends and the floating button comes back.
                if (updateSelectionCount() == 0) {
                    inActionMode = false;
                    actionMode.finish();
                    actionMode = null;
                    MainFeedScreen.getInstance().showFab();
                } else {
                    actionMode.setTitle("" + updateSelectionCount());
                }
            } else {

                // Checked before select, so zero here means this is the first selection; action
                // mode must start now because setTitle below needs a non-null actionMode.
                if (updateSelectionCount() == 0) {
                    inActionMode = true;
                    actionMode = activity.beginActionMode();
                    MainFeedScreen.getInstance().hideFab();
                }

                select(view, pos);
                actionMode.setTitle("" + updateSelectionCount());
                // The action bar title view is looked up by id on each selection to force white
                // text.
                ActionBarContextView actionBarContextView = activity.findViewById(R.id.action_mode_bar);
                TextView textView = actionBarContextView.findViewById(R.id.action_bar_title);
                textView.setTextColor(Color.WHITE);

                // On Lollipop and later the bar takes the open category's colour, a hex string
                // stored without '#', or the branding colour when categoryId is 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    if (MainFeedScreen.getInstance().categoryId != 0) {
                        actionBarContextView.setBackgroundColor(Color.parseColor("#" + MainFeedScreen.getInstance().categoryColor));
                    } else {
                        actionBarContextView.setBackgroundColor(context.getResources().getColor(R.color.mmbranding));
                    }
                }
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Removes every SeparatorDecoration, walking indexes from the end so a removal never shifts an
     * index not yet visited, then adds one built with this row's colour.
     */
    private void addDecoration(String color) {
        // The previous removal's decoration is replaced, not stacked.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof SeparatorDecoration) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        recyclerView.addItemDecoration(new SeparatorDecoration(this, color));
    }

    //check if we are in action mode or not
    final void onRowClick(View view, int pos) {

        // Selection mode is decided by the live count of selected rows, not by the inActionMode
        // flag.
        if (updateSelectionCount() > 0) {
            // Makes the next unselected conversation row bound play the to_middle animation.
            pendingAnimation = true;
            boolean selected = feedItems.get(pos).selected;

            if (selected) {
                deselect(view, pos);
                notifyItemChanged(pos);

                // Same end-of-selection handling as toggleSelection, finishing and clearing the
                // action mode when nothing stays selected.
                if (updateSelectionCount() == 0) {
                    actionMode.finish();
                    actionMode = null;
                    inActionMode = false;
                } else {
                    actionMode.setTitle("" + updateSelectionCount());
                }
            } else {
                select(view, pos);
                notifyItemChanged(pos);
                actionMode.setTitle("" + updateSelectionCount());
            }
        }
        //Normal Click
        else {
            // The sender feed screen receives the row's senders, display name, address, colour and
            // category id, plus the current search text and "mainfeed" as the ref extra.
            Intent intent = new Intent(context.getApplicationContext(), ActivitySenderFeeds.class);
            intent.putExtra("senders", feedItems.get(pos).senders);
            intent.putExtra("mfrom", feedItems.get(pos).displayName);
            intent.putExtra("origin", feedItems.get(pos).address);
            intent.putExtra("ccode", feedItems.get(pos).color);
            intent.putExtra("ref", "mainfeed");

            // The category name is passed only while a category is open; in the all-messages view
            // (categoryId 0) an empty string is sent.
            if(MainFeedScreen.getInstance().categoryId != 0) {
                intent.putExtra("catName", feedItems.get(pos).categoryName);
            } else {
                intent.putExtra("catName", "");
            }

            intent.putExtra("CatId", feedItems.get(pos).categoryId);
            intent.putExtra("searchkey", MainFeedScreen.getInstance().searchText);
            context.startActivity(intent);
            // Remembers which position was opened on the screen's openedPosition field.
            MainFeedScreen.getInstance().openedPosition = pos;

            //Row not read marked read
            if (!feedItems.get(pos).readFlag.equals("1")) {
                // readFlag "1" is what onBindViewHolder treats as read; the record is changed in
                // memory first so the delayed refresh draws the row as read.
                feedItems.get(pos).readFlag = "1";
                //Refresh item after 200
                new Handler().postDelayed(new RefreshItemRunnable(MainFeedAdapter.this, pos), 200);
            }
            //Row read
            else {
                if (getSwipedRows() != null && getSwipedRows().size() > 0) {
                    // A row that was already read instead removes the row recorded first in
                    // swipedRows, found by its stored position.
                    removeItem(getSwipedRows().get(0).position);
                }
            }
        }
    }

    /**
     * Only the flag changes; callers redraw with notifyItemChanged and recount with
     * updateSelectionCount.
     */
    private void select(View view, int pos) {
        feedItems.get(pos).selected = true;
    }

    private void deselect(View view, int pos) {
        feedItems.get(pos).selected = false;
    }

    /**
     * Counts selected rows among those whose dateHeader is empty; rows with one are not counted.
     * With a positive selectedCount on the screen, the result is that number minus the unselected
     * rows with an empty dateHeader. Otherwise those selected rows are counted directly. The
     * result is also written to selectionCount on the screen.
     */
    private int updateSelectionCount() {
        // Example: selectedCount 3 with one unselected row whose dateHeader is empty gives 2; with
        // selectedCount 0, two selected rows whose dateHeader is empty give 2.
        int count = MainFeedScreen.getInstance().selectedCount;

        if (count > 0) {
            for (int i = 0; i < feedItems.size(); i++) {
                if (feedItems.get(i).dateHeader.equals("")) {
                    if (!feedItems.get(i).selected) {
                        count--;
                    }
                }
            }
        } else {
            count = 0;
            for (int i = 0; i < feedItems.size(); i++) {
                if (feedItems.get(i).dateHeader.equals("")) {
                    if (feedItems.get(i).selected) {
                        count++;
                    }
                }
            }
        }

        // A failure while writing selectionCount is ignored, so the count is still returned.
        try {
            MainFeedScreen.getInstance().selectionCount = count;
        } catch (Exception e) {
        }

        return count;
    }

    public ArrayList<NamedCount> getSwipedRows() {
        return this.swipedRows;
    }

    /**
     * Records the row at this position as swiped. readFlag "50" gets rowId "-1", so no row's id can
     * match it; any other row is matched by its id when bound. At most five entries are kept;
     * further ones are dropped silently, but the row is still redrawn.
     */
    public void addSwipedRow(int position) {
        // An out-of-range position throws here, before the try, so no entry is added and the row
        // is not redrawn.
        MessageRecord conversationObject = feedItems.get(position);
        swipedRow = new NamedCount();

        try {

            if (conversationObject.readFlag.equals("50")) {
                swipedRow.position = position;
                swipedRow.rowId = "-1";
            } else {
                swipedRow.position = position;
                swipedRow.rowId = conversationObject.id;
            }

            if (swipedRows.size() < 5) {
                swipedRows.add(swipedRow);
            }
        } catch (Exception e) {
        }
        //redraw
        notifyItemChanged(position);
    }

    /**
     * Copies the chosen category's iconBitmap, categoryId, title, color and iconName onto the
     * row, redraws it, and moves the sender's address into that category. Any exception, such as
     * a bad index, is swallowed.
     */
    @Override
    public void onCategorySelected(int position, ThreadInfo info) {
        try {
            MessageRecord conversationObject = feedItems.get(position);
            conversationObject.categoryIconBitmap = info.iconBitmap;
            conversationObject.categoryId = info.categoryId;
            conversationObject.categoryName = (info.title);
            conversationObject.color = (info.color);
            conversationObject.iconName = (info.iconName);
            notifyItemChanged(position);
            //Move sender address to the category id
            SmsRepository.getInstance(context).moveAddressToCategory(conversationObject.address, info.categoryId);

            // messageType "-5" is the row type bound as view type 5, so moving that row records
            // the move tip as shown.
            if (conversationObject.messageType.equals("-5")) {
                AppPreferences.getInstance(context).setMoveTipShown(true);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Slides the row's click area back in over the undo strip, drops the undo listener and, 250 ms
     * later, hides the strip through RowHideRunnable; it does nothing unless swipeActive is set.
     */
    public void resetRow(final ExpandedViewHolder holder) {
        if (swipeActive) {
            //Hide row
            holder.undoLayout.setBackgroundColor(Color.parseColor("#" + currentItem.color));
            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.activity_slide_in);
            holder.clickArea.startAnimation(slideUp);
            holder.undoButton.setOnClickListener(null);
            handler.postDelayed(new RowHideRunnable(MainFeedAdapter.this, holder), 250);
            swipeActive = false;
        }
    }

    /**
     * Replaces the shared static list without notifying; the caller must refresh the view.
     */
    public void setItems(ArrayList items) {
        feedItems = items;

    }

    /**
     * Returns the live shared list, not a copy.
     */
    public ArrayList getItems() {
        return feedItems;
    }

    //Remove this item
    public void removeItem(final int pos) {
        // Needs at least one swipedRows entry; the row at pos is removed, its address deleted,
        // headers left empty pruned and a full refresh posted 700 ms later.
        try {
            MessageRecord conversationObject = feedItems.get(pos);
            addDecoration(conversationObject.color);
            // Throws when swipedRows is empty. The outer catch then returns, so no row is removed.
            NamedCount first = swipedRows.get(0);

            // readFlag "50" marks the same rows that addSwipedRow records with rowId "-1";
            // removing one resets the swipe tip and shows the trash snackbar.
            if (conversationObject.readFlag.equals("50")) {
                com.sydano.prefs.AppPreferences.getInstance(context).setSwipeTipShown(false);
                //Show snackbar
                showTrashSnackbar();
            }

            if (swipedRows.contains(first)) {
                // Example: entries at positions 3 and 7; removing the row at 3 shifts later rows
                // up, so the second entry becomes 6 and still points at its row.
                if ((swipedRows.size() > 1) && (swipedRows.get(0).position < swipedRows.get(1).position)) {

                    swipedRows.get(1).position = swipedRows.get(1).position - 1;
                }

                swipedRows.remove(first);

                //Remove sender address + category id
                SmsRepository.getInstance(context).deleteAddress(feedItems.get(pos).address, feedItems.get(pos).categoryId);
                // The repository delete above reads this row's address and category, so it must
                // run before the row leaves the list.
                feedItems.remove(pos);
                notifyItemRemoved(pos);

                try {
                    if (pos != -1) {
                        if (pos < feedItems.size()) {
                            // A non-blank dateHeader marks a header row. If a header now sits at
                            // pos, the row before it is redrawn; an empty header there is removed
                            // below.
                            if (!AppUtils.isBlank(feedItems.get(pos).dateHeader)) {
                                if (pos - 1 != -1) {
                                    if (pos - 1 < feedItems.size()) {
                                        //Hide category title
                                        notifyItemChanged(pos - 1);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            return;
        }

        //Remove empty categories
        try {
            // Example: [header A, header B, row] drops header A, because another header follows
            // it; a header at the very end is dropped too.
            if (feedItems.size() > 0) {
                for (int i = 0; i < feedItems.size(); i++) {

                    // A header followed by another header, or by nothing, has no rows. A pending
                    // row after it moves down by one.
                    if (!AppUtils.isBlank(feedItems.get(i).dateHeader) && (i + 1 == feedItems.size() || !AppUtils.isBlank(feedItems.get(i + 1).dateHeader))) {
                        // Example: a pending entry at position 5 and an empty header removed at 2
                        // leave the entry at 4.
                        if (swipedRows.size() > 0 && swipedRows.get(0).position > i) {
                            swipedRows.get(0).position = swipedRows.get(0).position - 1;
                        }

                        feedItems.remove(i);
                        notifyItemRemoved(i);
                    }
                }

                // A single header left with no rows is removed and the whole list redrawn.
                if ((feedItems.size() == 1) && !AppUtils.isBlank(feedItems.get(0).dateHeader)) {
                    feedItems.remove(0);
                    notifyDataSetChanged();
                }

            } else {
                //Remove the only row
                if ((feedItems.size() == 1) && !AppUtils.isBlank(feedItems.get(0).dateHeader)) {
                    feedItems.remove(0);
                    notifyDataSetChanged();
                }
            }

            // Listeners capture positions at bind time, so this delayed full refresh rebinds every
            // row with its position after the removals.
            handler.postDelayed(new NotifyDataSetChangedTask(this), 700);
        } catch (Exception e) {
        }
    }


    /**
     * Shows the coloured undo strip in place of the row, sets rowAnimated, and, when animateOnBind
     * is set, fades the undo button and text in the row's colour, running WhiteTextRunnable after
     * 350 ms.
     */
    public void showRowActions(final ExpandedViewHolder holder) {
        holder.undoLayout.setVisibility(View.VISIBLE);
        holder.clickArea.setVisibility(View.GONE);
        rowAnimated = true;

        holder.undoLayout.setBackgroundColor(Color.parseColor("#" + currentItem.color));
        if (animateOnBind) {
            Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_slow);
            holder.undoButton.startAnimation(fadeOut);
            holder.undoText.startAnimation(fadeOut);
            holder.undoButton.setTextColor(Color.parseColor("#" + currentItem.color));
            holder.undoText.setTextColor(Color.parseColor("#" + currentItem.color));
            handler.postDelayed(new WhiteTextRunnable(MainFeedAdapter.this, holder), 350);
        }

        animateOnBind = true;
        holder.undoButton.setOnClickListener(new UndoClickListener2(MainFeedAdapter.this));
    }

    /**
     * Same as setItems: swaps the shared list without notifying.
     */
    public void replaceItems(ArrayList newList) {
        feedItems = newList;
    }

    public void showTrashSnackbar() {
        Snackbar snackbar = Snackbar.make(recyclerView, "Trashed senders can be found in trash", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
        // Both tip preferences are cleared once the snackbar is shown.
        com.sydano.prefs.AppPreferences.getInstance(context).setMoveTipShown(false);
        com.sydano.prefs.AppPreferences.getInstance(context).setSwipeTipShown(false);
    }

    /**
     * Marks the header at position as read and walks forward: rows with the same dateHeader or a
     * blank one continue the run, and the first different dateHeader ends it. Blank rows in the
     * run with readFlag "0" become "1". The sender is then handed to the repository task with
     * the current category.
     */
    @Override
    public void markSameSenderRead(int position) {
        boolean forwards = false;

        try {
            String sender = feedItems.get(position).dateHeader;
            feedItems.get(position).readFlag = "1";

            // The loop starts at the header itself, which always matches its own dateHeader and
            // sets selectedSender. Example: [header "A" at 2, row, row, header "B"] marks rows 3
            // and 4 read and stops at 5.
            for (int i = position; i < feedItems.size(); i++) {

                if (feedItems.get(i).dateHeader.equalsIgnoreCase(sender)) {
                    forwards = true;
                    selectedSender = sender;
                } else {
                    if (AppUtils.isBlank(feedItems.get(i).dateHeader)) {
                        forwards = true;
                    } else {
                        forwards = false;
                    }

                    if (!forwards) break;

                    //Update category
                    if (feedItems.get(i).readFlag.equals("0")) {
                        feedItems.get(i).readFlag = "1";
                    }
                }
            }

            // Marks the sender's conversation read in storage for the open category, then redraws
            // every row.
            SmsRepository.getInstance(context).startConversationRead(sender, MainFeedScreen.getInstance().categoryId);
            //redraw
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        if (feedItems != null) {
            return feedItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: "0" to 0 (date header), "-2" to 2 (promo), "-3" to 3, "-4" to 4 (swipe tip),
        // "-5" to 5 (move tip), "55" to -55 (ad), and any other value, such as "1", "2", "3", "5"
        // or "6", to 1 (conversation).
        return feedItems.get(position).messageType.equalsIgnoreCase("0") ? 0 :
                feedItems.get(position).messageType.equalsIgnoreCase("-2") ? 2 :
                        feedItems.get(position).messageType.equalsIgnoreCase("-3") ? 3 :
                                feedItems.get(position).messageType.equalsIgnoreCase("-4") ? 4 :
                                        feedItems.get(position).messageType.equalsIgnoreCase("-5") ? 5 :
                                                feedItems.get(position).messageType.equalsIgnoreCase("55") ? -55 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Set before any branch, because showRowActions and resetRow take their colour from it.
        currentItem = feedItems.get(position);

        // Ad rows request a new ad on every bind.
        if (viewHolder.getItemViewType() == -55) {
            //Load Ad
            AdRequest adRequest = new AdRequest.Builder().build();
            ((AdViewHolder) (viewHolder)).adView.loadAd(adRequest);
        }

        //Promo row
        else if (viewHolder.getItemViewType() == 2) {
            promoViewHolder = (MessageViewHolder) viewHolder;
            // A row background may be a ShapeDrawable or a GradientDrawable, so the colour is
            // applied through whichever API the type offers; this pattern repeats below.
            Drawable shapeDrawableBackgroundObject = promoViewHolder.ovalBackground.getBackground();
            if (shapeDrawableBackgroundObject instanceof ShapeDrawable) {
                ((ShapeDrawable) shapeDrawableBackgroundObject).getPaint().setColor(Color.parseColor("#" + currentItem.color));
            } else if (shapeDrawableBackgroundObject instanceof GradientDrawable) {
                ((GradientDrawable) shapeDrawableBackgroundObject).setColor(Color.parseColor("#" + currentItem.color));
            }

            promoViewHolder.recipientText.setText("Promo");
            promoViewHolder.recipientText.setTextColor(Color.BLACK);
            promoViewHolder.recipientText.setTypeface(Typeface.DEFAULT_BOLD);

            promoViewHolder.ovalImage.setImageBitmap((currentItem.categoryIconBitmap));
            promoViewHolder.messageText.setText((currentItem.snippet));

            promoViewHolder.countText.setBackgroundColor(Color.parseColor("#" + currentItem.color));
            promoViewHolder.countText.setText(currentItem.senders);
            // The resource replaces the colour set just above; the cast on the next line needs
            // rounded_rectangle_tag to load as a GradientDrawable.
            promoViewHolder.countText.setBackgroundResource(R.drawable.rounded_rectangle_tag);
            ((GradientDrawable) promoViewHolder.countText.getBackground()).setColor(Color.parseColor("#" + currentItem.color));

            promoBound = true;

            promoViewHolder.messageText.setSingleLine(true);
            promoViewHolder.messageText.setEllipsize(TextUtils.TruncateAt.END);
            promoViewHolder.clickArea.setOnClickListener(new ActionClickListener(MainFeedAdapter.this));
        }
        //Date header
        else if (viewHolder.getItemViewType() == 0) {
            dateViewHolder = (DateViewHolder) viewHolder;
            dateViewHolder.dateText.setText((currentItem.dateHeader));
            // Posted to the row's view queue, so RowMeasureTask runs after this bind on the main
            // thread.
            viewHolder.itemView.post(new RowMeasureTask(MainFeedAdapter.this));

            // The header shows the read or unread icon from its own readFlag, which
            // markSameSenderRead sets to "1".
            if (feedItems.get(position).readFlag.equals("1")) {
                dateViewHolder.unreadImage.setVisibility(View.GONE);
                dateViewHolder.readImage.setVisibility(View.VISIBLE);
            } else {
                dateViewHolder.unreadImage.setVisibility(View.VISIBLE);
                dateViewHolder.readImage.setVisibility(View.GONE);
            }

            dateViewHolder.rowImage.setOnClickListener(new RowClickListener(MainFeedAdapter.this, position));
        } else if (viewHolder.getItemViewType() == 5) {
            // Move tip row: fixed black text and the move_tag icon on the row's colour; taps on
            // its icon area go to NoOpClickListener.
            ExpandedViewHolder holder = (ExpandedViewHolder) viewHolder;
            holder.recipientText.setText((currentItem.displayName));
            holder.messageText.setText((currentItem.snippet));
            holder.timeText.setText((currentItem.timeText));
            holder.recipientText.setTextColor(Color.BLACK);
            holder.recipientText.setTypeface(null, Typeface.BOLD);
            holder.messageText.setTextColor(Color.BLACK);
            holder.ovalImage.setVisibility(View.VISIBLE);
            holder.ovalImage.setBackgroundResource(R.drawable.move_tag);
            holder.ovalBackground.setVisibility(View.VISIBLE);

            Drawable shapeDrawableBackgroundObject = holder.ovalBackground.getBackground();
            if (shapeDrawableBackgroundObject instanceof ShapeDrawable) {
                ((ShapeDrawable) shapeDrawableBackgroundObject).getPaint().setColor(Color.parseColor("#" + currentItem.color));
            } else if (shapeDrawableBackgroundObject instanceof GradientDrawable) {
                ((GradientDrawable) shapeDrawableBackgroundObject).setColor(Color.parseColor("#" + currentItem.color));
            }

            holder.categoryIconArea.setOnClickListener(new NoOpClickListener(MainFeedAdapter.this));
        } else if (viewHolder.getItemViewType() == 4) {
            ExpandedViewHolder holder = (ExpandedViewHolder) viewHolder;
            boolean undoRow = false;

            try {
                int swipedCount = swipedRows.size();

                // Only the newest swipedRows entry is matched. Example: entries with rowIds "12"
                // and "30" show only the row with id "30" as an undo strip.
                if (swipedRows.size() > 0 && currentItem.id.equalsIgnoreCase((swipedRows.get(swipedCount - 1).rowId))) {
                    undoRow = true;
                }

                if (undoRow) {
                    showRowActions(holder);
                } else {
                    resetRow(holder);
                    holder.recipientText.setText((currentItem.displayName));
                    holder.messageText.setText((currentItem.snippet));
                    holder.timeText.setText((currentItem.timeText));
                    holder.ovalBackground.setVisibility(View.VISIBLE);
                    holder.ovalBackground.setBackgroundResource(R.drawable.swipe_delete);
                    holder.recipientText.setTextColor(Color.BLACK);
                    holder.recipientText.setTypeface(null, Typeface.BOLD);
                    holder.messageText.setTextColor(Color.BLACK);
                }
            } catch (Exception e) {
            }
        } else if (viewHolder.getItemViewType() == 1) {

            ExpandedViewHolder holder = (ExpandedViewHolder) viewHolder;
            boolean undoRow = false;
            int attend = currentItem.attend;
            int swipedCount = swipedRows.size();
            // messageType must parse as an integer here; parseInt throws NumberFormatException on
            // any non-numeric value and ends this bind.
            int statusCode = Integer.parseInt(currentItem.messageType);

            if (swipedRows.size() > 0 && (currentItem.id.equalsIgnoreCase((swipedRows.get(swipedCount - 1).rowId)))) {
                undoRow = true;
            }

            if (undoRow) {
                showRowActions(holder);
            } else {
                holder.clickArea.setVisibility(View.VISIBLE);
                holder.undoLayout.setVisibility(View.GONE);
                resetRow(holder);

                try {
                    // With a contact photo the photo shows large and the category icon moves to
                    // the small badge; without one the category icon fills the large oval.
                    if (currentItem.contactPhoto != null) {
                        holder.ovalImage.setVisibility(View.GONE);
                        holder.ovalBackground.setVisibility(View.GONE);
                        holder.profileImage.setVisibility(View.VISIBLE);
                        holder.smallOvalImage.setVisibility(View.VISIBLE);
                        holder.smallOvalBackground.setVisibility(View.VISIBLE);
                        holder.profileImage.setImageBitmap(currentItem.contactPhoto);

                        //Load todo image inside smallovalimage
                        if (attend == 1) {
                            holder.smallOvalImage.setImageResource(R.drawable.todo2);
                        } else {
                            holder.smallOvalImage.setImageBitmap((currentItem.categoryIconBitmap));
                        }

                        Drawable shapeDrawableBackgroundObject = holder.smallOvalBackground.getBackground();
                        if (shapeDrawableBackgroundObject instanceof ShapeDrawable) {
                            ((ShapeDrawable) shapeDrawableBackgroundObject).getPaint().setColor(Color.parseColor("#" + currentItem.color));
                        } else if (shapeDrawableBackgroundObject instanceof GradientDrawable) {
                            ((GradientDrawable) shapeDrawableBackgroundObject).setColor(Color.parseColor("#" + currentItem.color));
                        }
                    } else {
                        holder.profileImage.setVisibility(View.GONE);
                        holder.smallOvalImage.setVisibility(View.GONE);
                        holder.smallOvalBackground.setVisibility(View.GONE);
                        holder.ovalImage.setVisibility(View.VISIBLE);

                        //Load todo sticky inside ovalimage
                        if (attend == 1) {
                            holder.ovalImage.setImageResource(R.drawable.todo2);
                        } else {
                            holder.ovalImage.setImageBitmap((currentItem.categoryIconBitmap));
                        }

                        holder.ovalBackground.setVisibility(View.VISIBLE);
                        Drawable shapeDrawableBackgroundObject = holder.ovalBackground.getBackground();
                        if (shapeDrawableBackgroundObject instanceof ShapeDrawable) {
                            ((ShapeDrawable) shapeDrawableBackgroundObject).getPaint().setColor(Color.parseColor("#" + currentItem.color));
                        } else if (shapeDrawableBackgroundObject instanceof GradientDrawable) {
                            ((GradientDrawable) shapeDrawableBackgroundObject).setColor(Color.parseColor("#" + currentItem.color));
                        }
                    }
                } catch (Exception e) {
                }

                holder.recipientText.setText((currentItem.displayName));
                holder.timeText.setText((currentItem.timeText));

                // Read rows use the textread colour in normal weight; unread rows are black and
                // bold.
                if (currentItem.readFlag.equals("1")) {
                    holder.messageText.setSingleLine(true);
                    holder.messageText.setEllipsize(TextUtils.TruncateAt.END);
                    holder.messageText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.textread));
                    holder.messageText.setText((currentItem.snippet));
                    holder.recipientText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.textread));
                    holder.recipientText.setTypeface(null, Typeface.NORMAL);
                } else {
                    //Bold text
                    holder.messageText.setSingleLine(true);
                    holder.messageText.setEllipsize(TextUtils.TruncateAt.END);
                    holder.messageText.setTextColor(Color.BLACK);
                    holder.messageText.setText((currentItem.snippet));
                    holder.recipientText.setTextColor(Color.BLACK);
                    holder.recipientText.setTypeface(null, Typeface.BOLD);
                }

                // A selected row shows a check mark on the row's colour in place of the avatar and
                // plays to_middle on every bind while selected.
                if (feedItems.get(position).selected) {
                    holder.profileImage.setVisibility(View.GONE);
                    holder.ovalBackground.setVisibility(View.VISIBLE);
                    holder.ovalImage.setVisibility(View.VISIBLE);
                    holder.smallOvalBackground.setVisibility(View.GONE);
                    holder.clickArea.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.selector_row_selected));
                    holder.ovalImage.setImageResource(R.drawable.ic_done_white_36dp);

                    Drawable shapeDrawableBackgroundObject = holder.ovalBackground.getBackground();
                    if (shapeDrawableBackgroundObject instanceof ShapeDrawable) {
                        ((ShapeDrawable) shapeDrawableBackgroundObject).getPaint().setColor(Color.parseColor("#" + currentItem.color));
                    } else if (shapeDrawableBackgroundObject instanceof GradientDrawable) {
                        ((GradientDrawable) shapeDrawableBackgroundObject).setColor(Color.parseColor("#" + currentItem.color));
                    }

                    Animation toMiddle = AnimationUtils.loadAnimation(context, R.anim.to_middle);
                    holder.ovalImage.startAnimation(toMiddle);
                } else {
                    holder.clickArea.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.selector_row));
                    holder.clickArea.setSelected(false);

                    // Only the first unselected row bound after a selection click plays the
                    // animation, because the flag is cleared here.
                    if (pendingAnimation) {
                        Animation toMiddle = AnimationUtils.loadAnimation(context, R.anim.to_middle);
                        holder.ovalImage.startAnimation(toMiddle);
                        pendingAnimation = false;
                    }
                }

                // statusCode is the numeric messageType: 1 hides "You: ", 2 shows it, and 3, 5 and
                // 6 replace the time with Draft, Failed or Sending....
                if (statusCode == 1) {
                    holder.youText.setVisibility(View.GONE);
                }
                else if (statusCode == 2) {
                    holder.youText.setVisibility(View.VISIBLE);
                    holder.youText.setText("You: ");
                }
                //Draft
                else if (statusCode == 3) {
                    holder.youText.setVisibility(View.VISIBLE);
                    holder.timeText.setText("Draft");
                }
                //failed
                else if (statusCode == 5) {
                    holder.youText.setVisibility(View.VISIBLE);
                    holder.timeText.setText("Failed");
                }
                //sending
                else if (statusCode == 6) {
                    holder.youText.setVisibility(View.VISIBLE);
                    holder.youText.setText("You: ");
                    holder.timeText.setText("Sending...");
                } else {
                    holder.youText.setVisibility(View.GONE);
                }

                try {
                    String query = MainFeedScreen.getInstance().searchText;
                    if (!AppUtils.isBlank(query)) {
                        // Case-insensitive match. Example: name "Bank Alerts" and query "alert"
                        // give start 5 and end 10, so "Alert" is highlighted.
                        int startIndex = feedItems.get(position).displayName.toLowerCase().indexOf(query.toLowerCase());
                        int endIndex = query.length() + (startIndex);

                        if (startIndex != -1) {
                            SpannableString spanString = new SpannableString(feedItems.get(position).displayName);
                            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.highlight_search));
                            spanString.setSpan(backgroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.recipientText.setText(spanString);
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    String query = MainFeedScreen.getInstance().searchText;

                    if (!AppUtils.isBlank(query)) {
                        int startIndex = feedItems.get(position).snippet.toLowerCase().indexOf(query.toLowerCase());
                        int endIndex = query.length() + (startIndex);
                        String body = feedItems.get(position).snippet;

                        if (startIndex != -1) {
                            // A match past index 35 would be cut off on one line, so the snippet
                            // is trimmed to begin at the match after "...". Example: a 4-character
                            // match at 40 becomes highlight 3 to 7 in the trimmed text.
                            if (startIndex > 35) {
                                body = "..." + body.substring(startIndex);
                                startIndex = body.toLowerCase().indexOf(query.toLowerCase());
                                endIndex = query.length() + (startIndex);
                            }

                            SpannableString spanString = new SpannableString(body);
                            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.highlight_search));
                            spanString.setSpan(backgroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.messageText.setText(spanString);
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Listeners are set with the bound position for undo rows too, which is why removeItem
            // ends with a full rebind.
            holder.categoryIconArea.setOnClickListener(new SelectionClickListener(MainFeedAdapter.this, position));
            holder.categoryIconArea.setOnLongClickListener(new RowLongClickListener(MainFeedAdapter.this, position));
            holder.clickArea.setOnLongClickListener(new RowLongPressListener(MainFeedAdapter.this, position));
            holder.clickArea.setOnClickListener(new RowActionClickListener(MainFeedAdapter.this, position));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 2, 0 and -55 get their own layouts; every other type, including 3, 4 and 5, uses
        // message_list_item with an ExpandedViewHolder, which the casts in onBindViewHolder rely
        // on.
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_promomain, parent, false);
            viewHolder = new MessageViewHolder(this, v);
        } else if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_row_home, parent, false);
            viewHolder = new DateViewHolder(this, v);
        } else if (viewType == -55) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item320x50, parent, false);
            viewHolder = new AdViewHolder(this, v);
        } else {
            //Load row item
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
            viewHolder = new ExpandedViewHolder(this, v);
        }

        return viewHolder;
    }
}
