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
     * Shared across every instance of the adapter because it is static, so setItems or
     * replaceItems on one adapter changes what every other adapter reads.
     */
    static ArrayList<MessageRecord> feedItems;
    public static String selectedSender = "";
    /**
     * Static and never written in this class; it holds two slots whose meaning is set elsewhere.
     */
    public static int[] counts = new int[2];
    DateViewHolder dateViewHolder;
    RecyclerView recyclerView;
    Context context;
    private MainFeedScreen activity;
    boolean promoBound = false;
    private boolean animateOnBind = true;
    /**
     * Built while the instance is being constructed, before the constructor body runs, and
     * attached to the RecyclerView in the constructor.
     */
    androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback swipeCallback = new SwipeToDeleteCallback(this, 2, 12);
    ArrayList<NamedCount> replies;
    private NamedCount pendingReply;
    public boolean inActionMode = false;
    private boolean pendingAnimation = false;
    private ActionMode actionMode = null;
    int lastPosition = 0;
    Handler handler = new Handler();
    String searchText = "";
    boolean swipeActive = false;
    public boolean rowAnimated = false;
    public boolean isScrolling = false;
    private MessageViewHolder promoViewHolder;
    private MessageRecord currentItem;

    /**
     * The given list is kept as it is, not copied, so later changes the caller makes to it show up
     * in the adapter, but no notify calls follow them.
     */
    public MainFeedAdapter(MainFeedScreen activity, ArrayList threads, RecyclerView recyclerView) {
        this.feedItems = threads;
        this.replies = new ArrayList();
        this.recyclerView = recyclerView;
        this.context = activity;
        this.activity = activity;
        // Attaches the swipe callback to the list; without this call, swiping rows does nothing.
        new androidx.recyclerview.widget.ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
    }

    /**
     * Toggles whether the row is selected. The failed flag on each MessageRecord serves as the
     * selection mark, and the action mode starts on the first selection and ends when the count
     * drops back to zero.
     */
    void toggleSelection(View view, final int pos) {

        int count = updateSelectionCount();

        if (count >= 0) {
            // Here failed means "selected", not a send failure; select and deselect write the same
            // flag.
            boolean selected = ((MessageRecord) (feedItems.get(pos))).failed;

            if (selected) {
                deselect(view, pos);
                notifyItemChanged(pos);

                if (updateSelectionCount() == 0) {
                    inActionMode = false;
                    // Check the count again after deselecting, because the total has just changed.
                    // At zero the action mode is finished and cleared to null; a later setTitle
                    // without a new beginActionMode would throw.
                    actionMode.finish();
                    actionMode = null;
                    MainFeedScreen.getInstance().showFab();
                } else {
                    actionMode.setTitle("" + updateSelectionCount());
                }
            } else {

                // The count is taken before select, so zero means this is the first selection and
                // the action mode has to exist before setTitle is called.
                if (updateSelectionCount() == 0) {
                    inActionMode = true;
                    actionMode = activity.beginActionMode();
                    MainFeedScreen.getInstance().hideFab();
                }

                select(view, pos);
                actionMode.setTitle("" + updateSelectionCount());
                ActionBarContextView actionBarContextView = (ActionBarContextView) activity.findViewById(R.id.action_mode_bar);
                TextView textView = (TextView) actionBarContextView.findViewById(R.id.action_bar_title);
                textView.setTextColor(Color.WHITE);

                // The bar colour is only changed on Lollipop and later. In a category the stored
                // hex colour is used, for example "FF5722" becomes "#FF5722"; otherwise the brand
                // colour is used.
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

        if (updateSelectionCount() > 0) {
            // Tells the next bind of an unselected row to play the to_middle animation once.
            pendingAnimation = true;
            boolean selected = ((MessageRecord) (feedItems.get(pos))).failed;

            if (selected) {
                deselect(view, pos);
                notifyItemChanged(pos);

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
            Intent i = new Intent(context.getApplicationContext(), ActivitySenderFeeds.class);
            i.putExtra("senders", (((MessageRecord) (feedItems.get(pos))).error));
            i.putExtra("mfrom", (((MessageRecord) (feedItems.get(pos))).body));
            i.putExtra("origin", (((MessageRecord) (feedItems.get(pos))).extra));
            i.putExtra("ccode", (((MessageRecord) (feedItems.get(pos))).receiver));
            i.putExtra("ref", "mainfeed");

            if(MainFeedScreen.getInstance().categoryId != 0) {
                i.putExtra("catName", (((MessageRecord) (feedItems.get(pos))).categoryName));
            } else {
                i.putExtra("catName", "");
            }

            // Both the catName choice above and the CatId extra depend on the screen's category;
            // catName is empty outside a category.
            i.putExtra("CatId", (((MessageRecord) (feedItems.get(pos))).categoryId));
            i.putExtra("searchkey", MainFeedScreen.getInstance().searchText);
            context.startActivity(i);
            // Remembers which position was opened on the screen's openedPosition field.
            MainFeedScreen.getInstance().openedPosition = pos;

            //Row not read marked read
            if (!((MessageRecord) (feedItems.get(pos))).category.equals("1")) {
                ((MessageRecord) (feedItems.get(pos))).category = "1";
                //Refresh item after 200
                new Handler().postDelayed(new RefreshItemRunnable(MainFeedAdapter.this, pos), 200);
            }
            //Row read
            else {
                if (getReplies() != null && getReplies().size() > 0) {
                    // A row that was already read instead removes the row recorded first in
                    // replies, found by its stored position.
                    removeItem(((NamedCount) (getReplies().get(0))).count);
                }
            }
        }
    }

    private void select(View view, int pos) {
        ((MessageRecord) (feedItems.get(pos))).failed = true;
    }

    private void deselect(View view, int pos) {
        ((MessageRecord) (feedItems.get(pos))).failed = false;
    }

    /**
     * Counts selected rows among those whose text is empty; rows with text are not counted. With a
     * positive selectedCount on the screen, the result is that number minus the unselected rows
     * with empty text. Otherwise the selected rows with empty text are counted directly. The
     * result is also written to selectionCount on the screen.
     */
    private int updateSelectionCount() {
        int count = MainFeedScreen.getInstance().selectedCount;

        if (count > 0) {
            for (int i = 0; i < feedItems.size(); i++) {
                if (((((MessageRecord) (feedItems.get(i))).text).equals(""))) {
                    if (!((MessageRecord) (feedItems.get(i))).failed) {
                        count--;
                    }
                }
            }
        } else {
            count = 0;
            for (int i = 0; i < feedItems.size(); i++) {
                if (((((MessageRecord) (feedItems.get(i))).text).equals(""))) {
                    if (((MessageRecord) (feedItems.get(i))).failed) {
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

    public ArrayList<NamedCount> getReplies() {
        return this.replies;
    }

    /**
     * Records the row at this position as swiped. Category "50" gets name "-1", so no row's id can
     * match it; any other row is matched by its id when bound. At most five entries are kept;
     * further ones are dropped silently, but the row is still redrawn.
     */
    public void addReply(int count) {
        MessageRecord conversationObject = (MessageRecord) (feedItems.get(count));
        pendingReply = new NamedCount();

        try {

            if (conversationObject.category.equals("50")) {
                pendingReply.count = count;
                pendingReply.name = "-1";
            } else {
                pendingReply.count = count;
                pendingReply.name = conversationObject.id;
            }

            if (replies.size() < 5) {
                replies.add(pendingReply);
            }
        } catch (Exception e) {
        }
        //redraw
        notifyItemChanged(count);
    }

    /**
     * Copies the chosen category's avatar, count, title, snippet and date onto the row, redraws
     * it, and moves the sender's address into that category. Any exception, such as a bad index,
     * is swallowed.
     */
    @Override
    public void onCategorySelected(int i, ThreadInfo info) {
        try {
            MessageRecord conversationObject = (MessageRecord) (feedItems.get(i));
            conversationObject.categoryIconBitmap = info.avatar;
            conversationObject.categoryId = info.messageCount;
            conversationObject.categoryName = (info.title);
            conversationObject.receiver = (info.snippet);
            conversationObject.subject = (info.date);
            notifyItemChanged(i);
            //Move sender address to the category id
            SmsRepository.getInstance(context).moveAddressToCategory(conversationObject.extra, info.messageCount);

            // Rows of type "-5" turn vibration back on after being moved.
            if (conversationObject.messageType.equals("-5")) {
                AppPreferences.getInstance(context).setVibrationEnabled(true);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Only acts while a swipe is open. It recolours the undo strip, slides the row back in,
     * removes the undo listener, and hides the strip after 250 ms, when the slide-in has had time
     * to show.
     */
    public void resetRow(final ExpandedViewHolder holder) {
        if (swipeActive) {
            //Hide row
            holder.undoLayout.setBackgroundColor(Color.parseColor("#" + currentItem.receiver));
            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.activity_slide_in);
            holder.clickArea.startAnimation(slideUp);
            holder.undoButton.setOnClickListener(null);
            handler.postDelayed(new RowHideRunnable(MainFeedAdapter.this, holder), 250);
            swipeActive = false;
        }
    }

    /**
     * Replaces the list without notifying; the caller has to refresh the view.
     */
    public void setItems(ArrayList items) {
        feedItems = items;

    }

    public ArrayList getItems() {
        return feedItems;
    }

    //Remove this item
    public void removeItem(final int pos) {
        try {
            MessageRecord conversationObject = (MessageRecord) (feedItems.get(pos));
            addDecoration(conversationObject.receiver);
            // Throws when replies is empty. The outer catch then returns, so no row is removed.
            NamedCount count = (NamedCount) (replies.get(0));

            if (conversationObject.category.equals("50")) {
                com.sydano.prefs.AppPreferences.getInstance(context).setSyncEnabled(false);
                //Show snackbar
                showTrashSnackbar();
            }

            if (replies.contains(count)) {
                // The second entry's position moves down by one, but only when it lies after the
                // row removed now, because that row leaves the list.
                if ((replies.size() > 1) && (((NamedCount) (replies.get(0))).count < ((NamedCount) (replies.get(1))).count)) {

                    ((NamedCount) (replies.get(1))).count = ((NamedCount) (replies.get(1))).count - 1;
                }

                replies.remove(count);

                //Remove sender address + category id
                SmsRepository.getInstance(context).deleteAddress(((MessageRecord) (feedItems.get(pos))).extra, ((MessageRecord) (feedItems.get(pos))).categoryId);
                feedItems.remove(pos);
                notifyItemRemoved(pos);

                try {
                    if (pos != -1) {
                        if (pos < feedItems.size()) {
                            // Non-blank text marks a header row. If a header now sits at pos, the
                            // row before it is redrawn; an empty header there is removed below.
                            if (!AppUtils.isBlank(((MessageRecord) (feedItems.get(pos))).text)) {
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
            if (feedItems.size() > 0) {
                for (int i = 0; i < feedItems.size(); i++) {

                    // A header followed by another header, or by nothing, has no rows. A pending
                    // row after it moves down by one.
                    if (!AppUtils.isBlank(((MessageRecord) (feedItems.get(i))).text) && (i + 1 == feedItems.size() || !AppUtils.isBlank(((MessageRecord) (feedItems.get(i + 1))).text))) {
                        if (replies.size() > 0 && ((NamedCount) (replies.get(0))).count > i) {
                            ((NamedCount) (replies.get(0))).count = ((NamedCount) (replies.get(0))).count - 1;
                        }

                        feedItems.remove(i);
                        notifyItemRemoved(i);
                    }
                }

                // A lone header left over, with no rows under it, is removed.
                if ((feedItems.size() == 1) && !AppUtils.isBlank(((MessageRecord) (feedItems.get(0))).text)) {
                    feedItems.remove(0);
                    notifyDataSetChanged();
                }

            } else {
                //Remove the only row
                if ((feedItems.size() == 1) && !AppUtils.isBlank(((MessageRecord) (feedItems.get(0))).text)) {
                    feedItems.remove(0);
                    notifyDataSetChanged();
                }
            }

            // A full refresh after 700 ms, once the removal animations have had time to finish.
            handler.postDelayed(new NotifyDataSetChangedTask(this), 700);
        } catch (Exception e) {
        }
    }


    /**
     * Shows the undo strip in place of the row. When animateOnBind is set, the text starts in the
     * row's colour and turns white after 350 ms. The flag is set back to true at the end, so
     * clearing it skips the animation for one call only.
     */
    public void showRowActions(final ExpandedViewHolder holder) {
        holder.undoLayout.setVisibility(View.VISIBLE);
        holder.clickArea.setVisibility(View.GONE);
        rowAnimated = true;

        holder.undoLayout.setBackgroundColor(Color.parseColor("#" + currentItem.receiver));
        if (animateOnBind) {
            Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_slow);
            holder.undoButton.startAnimation(fadeOut);
            holder.undoText.startAnimation(fadeOut);
            holder.undoButton.setTextColor(Color.parseColor("#" + currentItem.receiver));
            holder.undoText.setTextColor(Color.parseColor("#" + currentItem.receiver));
            handler.postDelayed(new WhiteTextRunnable(MainFeedAdapter.this, holder), 350);
        }

        animateOnBind = true;
        holder.undoButton.setOnClickListener(new UndoClickListener2(MainFeedAdapter.this));
    }

    public void replaceItems(ArrayList newList) {
        feedItems = newList;
    }

    public void showTrashSnackbar() {
        Snackbar snackbar = Snackbar.make(recyclerView, "Trashed senders can be found in trash", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
        // Both preferences are turned off after the snackbar is shown.
        com.sydano.prefs.AppPreferences.getInstance(context).setVibrationEnabled(false);
        com.sydano.prefs.AppPreferences.getInstance(context).setSyncEnabled(false);
    }

    /**
     * Marks the header at position as read and walks forward: rows with the same text or blank
     * text continue the run, and the first different text ends it. Blank rows in the run with
     * category "0" become "1". The sender is then handed to the repository task with the current
     * category.
     */
    @Override
    public void markSameSenderRead(int position) {
        boolean forwards = false;

        try {
            String sender = ((MessageRecord) (feedItems.get(position))).text;
            ((MessageRecord) (feedItems.get(position))).category = "1";

            for (int i = position; i < feedItems.size(); i++) {

                if (((MessageRecord) (feedItems.get(i))).text.equalsIgnoreCase(sender)) {
                    forwards = true;
                    selectedSender = sender;
                } else {
                    if (AppUtils.isBlank(((MessageRecord) (feedItems.get(i))).text)) {
                        forwards = true;
                    } else {
                        forwards = false;
                    }

                    if (!forwards) break;

                    //Update category
                    if (((MessageRecord) (feedItems.get(i))).category.equals("0")) {
                        ((MessageRecord) (feedItems.get(i))).category = "1";
                    }
                }
            }

            SmsRepository.getInstance(context).startAddressTask(sender, MainFeedScreen.getInstance().categoryId);
            //redraw
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (feedItems != null) {
            return feedItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps messageType strings to view types: "0" is a date header (0), "-2" promo (2), "-3"
        // is 3, "-4" is 4, "-5" is 5, "55" an ad (-55), and anything else a message row (1).
        return ((MessageRecord) (feedItems.get(position))).messageType.equalsIgnoreCase("0") ? 0 :
                ((MessageRecord) (feedItems.get(position))).messageType.equalsIgnoreCase("-2") ? 2 :
                        ((MessageRecord) (feedItems.get(position))).messageType.equalsIgnoreCase("-3") ? 3 :
                                ((MessageRecord) (feedItems.get(position))).messageType.equalsIgnoreCase("-4") ? 4 :
                                        ((MessageRecord) (feedItems.get(position))).messageType.equalsIgnoreCase("-5") ? 5 :
                                                ((MessageRecord) (feedItems.get(position))).messageType.equalsIgnoreCase("55") ? -55 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Kept in a field so resetRow and showRowActions can read this row's colour; it always
        // holds the row bound last.
        currentItem = (MessageRecord) (feedItems.get(position));

        if (viewHolder.getItemViewType() == -55) {
            //Load Ad
            AdRequest adRequest = new AdRequest.Builder().build();
            ((AdViewHolder) (viewHolder)).adView.loadAd(adRequest);
        }

        //Promo row
        else if (viewHolder.getItemViewType() == 2) {
            promoViewHolder = (MessageViewHolder) viewHolder;
            Drawable shapeDrawableBackgroundObject = promoViewHolder.ovalBackground.getBackground();
            if (shapeDrawableBackgroundObject instanceof ShapeDrawable) {
                ((ShapeDrawable) shapeDrawableBackgroundObject).getPaint().setColor(Color.parseColor("#" + currentItem.receiver));
            } else if (shapeDrawableBackgroundObject instanceof GradientDrawable) {
                ((GradientDrawable) shapeDrawableBackgroundObject).setColor(Color.parseColor("#" + currentItem.receiver));
            }

            promoViewHolder.recipientText.setText("Promo");
            promoViewHolder.recipientText.setTextColor(Color.BLACK);
            promoViewHolder.recipientText.setTypeface(Typeface.DEFAULT_BOLD);

            promoViewHolder.ovalImage.setImageBitmap((currentItem.categoryIconBitmap));
            promoViewHolder.messageText.setText((currentItem.threadKey));

            promoViewHolder.countText.setBackgroundColor(Color.parseColor("#" + currentItem.receiver));
            promoViewHolder.countText.setText(currentItem.error);
            // Setting the resource replaces the colour set just before. The rounded_rectangle_tag
            // background is then recoloured, and the cast assumes it is a GradientDrawable.
            promoViewHolder.countText.setBackgroundResource(R.drawable.rounded_rectangle_tag);
            ((GradientDrawable) promoViewHolder.countText.getBackground()).setColor(Color.parseColor("#" + currentItem.receiver));

            promoBound = true;

            promoViewHolder.messageText.setSingleLine(true);
            promoViewHolder.messageText.setEllipsize(TextUtils.TruncateAt.END);
            promoViewHolder.clickArea.setOnClickListener(new ActionClickListener(MainFeedAdapter.this));
        }
        //Date header
        else if (viewHolder.getItemViewType() == 0) {
            dateViewHolder = (DateViewHolder) viewHolder;
            dateViewHolder.dateText.setText((currentItem.text));
            viewHolder.itemView.post(new RowMeasureTask(MainFeedAdapter.this));

            if (((MessageRecord) (feedItems.get(position))).category.equals("1")) {
                dateViewHolder.unreadImage.setVisibility(View.GONE);
                dateViewHolder.readImage.setVisibility(View.VISIBLE);
            } else {
                dateViewHolder.unreadImage.setVisibility(View.VISIBLE);
                dateViewHolder.readImage.setVisibility(View.GONE);
            }

            dateViewHolder.rowImage.setOnClickListener(new RowClickListener(MainFeedAdapter.this, position));
        } else if (viewHolder.getItemViewType() == 5) {
            ExpandedViewHolder holder = (ExpandedViewHolder) viewHolder;
            holder.recipientText.setText((currentItem.body));
            holder.messageText.setText((currentItem.threadKey));
            holder.timeText.setText((currentItem.timeText));
            holder.recipientText.setTextColor(Color.BLACK);
            holder.recipientText.setTypeface(null, Typeface.BOLD);
            holder.messageText.setTextColor(Color.BLACK);
            holder.ovalImage.setVisibility(View.VISIBLE);
            holder.ovalImage.setBackgroundResource(R.drawable.move_tag);
            holder.ovalBackground.setVisibility(View.VISIBLE);

            Drawable shapeDrawableBackgroundObject = holder.ovalBackground.getBackground();
            if (shapeDrawableBackgroundObject instanceof ShapeDrawable) {
                ((ShapeDrawable) shapeDrawableBackgroundObject).getPaint().setColor(Color.parseColor("#" + currentItem.receiver));
            } else if (shapeDrawableBackgroundObject instanceof GradientDrawable) {
                ((GradientDrawable) shapeDrawableBackgroundObject).setColor(Color.parseColor("#" + currentItem.receiver));
            }

            holder.categoryIconArea.setOnClickListener(new NoOpClickListener(MainFeedAdapter.this));
        } else if (viewHolder.getItemViewType() == 4) {
            ExpandedViewHolder holder = (ExpandedViewHolder) viewHolder;
            boolean undoRow = false;

            try {
                // The row shows the undo strip only if it matches the swipe recorded most
                // recently.
                int pos = replies.size();

                if (replies.size() > 0 && currentItem.id.equalsIgnoreCase((((NamedCount) (replies.get(pos - 1))).name))) {
                    undoRow = true;
                }

                if (undoRow) {
                    showRowActions(holder);
                } else {
                    resetRow(holder);
                    holder.recipientText.setText((currentItem.body));
                    holder.messageText.setText((currentItem.threadKey));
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
            int thumb = currentItem.attend;
            int pos = replies.size();
            // Throws NumberFormatException if messageType is not an integer, and nothing catches
            // it here. Type 1 covers any value that is not otherwise mapped, so "abc" would crash
            // the bind.
            int swipedRow = Integer.parseInt(currentItem.messageType);

            if (replies.size() > 0 && (currentItem.id.equalsIgnoreCase((((NamedCount) (replies.get(pos - 1))).name)))) {
                undoRow = true;
            }

            if (undoRow) {
                showRowActions(holder);
            } else {
                holder.clickArea.setVisibility(View.VISIBLE);
                holder.undoLayout.setVisibility(View.GONE);
                resetRow(holder);

                try {
                    if (currentItem.contactPhoto != null) {
                        holder.ovalImage.setVisibility(View.GONE);
                        holder.ovalBackground.setVisibility(View.GONE);
                        holder.profileImage.setVisibility(View.VISIBLE);
                        holder.smallOvalImage.setVisibility(View.VISIBLE);
                        holder.smallOvalBackground.setVisibility(View.VISIBLE);
                        holder.profileImage.setImageBitmap(currentItem.contactPhoto);

                        //Load todo image inside smallovalimage
                        if (thumb == 1) {
                            holder.smallOvalImage.setImageResource(R.drawable.todo2);
                        } else {
                            holder.smallOvalImage.setImageBitmap((currentItem.categoryIconBitmap));
                        }

                        Drawable shapeDrawableBackgroundObject = holder.smallOvalBackground.getBackground();
                        if (shapeDrawableBackgroundObject instanceof ShapeDrawable) {
                            ((ShapeDrawable) shapeDrawableBackgroundObject).getPaint().setColor(Color.parseColor("#" + currentItem.receiver));
                        } else if (shapeDrawableBackgroundObject instanceof GradientDrawable) {
                            ((GradientDrawable) shapeDrawableBackgroundObject).setColor(Color.parseColor("#" + currentItem.receiver));
                        }
                    } else {
                        holder.profileImage.setVisibility(View.GONE);
                        holder.smallOvalImage.setVisibility(View.GONE);
                        holder.smallOvalBackground.setVisibility(View.GONE);
                        holder.ovalImage.setVisibility(View.VISIBLE);

                        //Load todo sticky inside ovalimage
                        if (thumb == 1) {
                            holder.ovalImage.setImageResource(R.drawable.todo2);
                        } else {
                            holder.ovalImage.setImageBitmap((currentItem.categoryIconBitmap));
                        }

                        holder.ovalBackground.setVisibility(View.VISIBLE);
                        Drawable shapeDrawableBackgroundObject = holder.ovalBackground.getBackground();
                        if (shapeDrawableBackgroundObject instanceof ShapeDrawable) {
                            ((ShapeDrawable) shapeDrawableBackgroundObject).getPaint().setColor(Color.parseColor("#" + currentItem.receiver));
                        } else if (shapeDrawableBackgroundObject instanceof GradientDrawable) {
                            ((GradientDrawable) shapeDrawableBackgroundObject).setColor(Color.parseColor("#" + currentItem.receiver));
                        }
                    }
                } catch (Exception e) {
                }

                holder.recipientText.setText((currentItem.body));
                holder.timeText.setText((currentItem.timeText));

                if (currentItem.category.equals("1")) {
                    holder.messageText.setSingleLine(true);
                    holder.messageText.setEllipsize(TextUtils.TruncateAt.END);
                    holder.messageText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.textread));
                    holder.messageText.setText((currentItem.threadKey));
                    holder.recipientText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.textread));
                    holder.recipientText.setTypeface(null, Typeface.NORMAL);
                } else {
                    //Bold text
                    holder.messageText.setSingleLine(true);
                    holder.messageText.setEllipsize(TextUtils.TruncateAt.END);
                    holder.messageText.setTextColor(Color.BLACK);
                    holder.messageText.setText((currentItem.threadKey));
                    holder.recipientText.setTextColor(Color.BLACK);
                    holder.recipientText.setTypeface(null, Typeface.BOLD);
                }

                // A selected row hides the photo and shows a tick over the coloured oval, drawn
                // after the normal image so that it covers it.
                if (((MessageRecord) (feedItems.get(position))).failed) {
                    holder.profileImage.setVisibility(View.GONE);
                    holder.ovalBackground.setVisibility(View.VISIBLE);
                    holder.ovalImage.setVisibility(View.VISIBLE);
                    holder.smallOvalBackground.setVisibility(View.GONE);
                    holder.clickArea.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.selector_row_selected));
                    holder.ovalImage.setImageResource(R.drawable.ic_done_white_36dp);

                    Drawable shapeDrawableBackgroundObject = holder.ovalBackground.getBackground();
                    if (shapeDrawableBackgroundObject instanceof ShapeDrawable) {
                        ((ShapeDrawable) shapeDrawableBackgroundObject).getPaint().setColor(Color.parseColor("#" + currentItem.receiver));
                    } else if (shapeDrawableBackgroundObject instanceof GradientDrawable) {
                        ((GradientDrawable) shapeDrawableBackgroundObject).setColor(Color.parseColor("#" + currentItem.receiver));
                    }

                    Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.to_middle);
                    holder.ovalImage.startAnimation(slideUp);
                } else {
                    holder.clickArea.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.selector_row));
                    holder.clickArea.setSelected(false);

                    if (pendingAnimation) {
                        Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.to_middle);
                        holder.ovalImage.startAnimation(slideDown);
                        pendingAnimation = false;
                    }
                }

                // Status codes from messageType: 2 shows "You: ", 3 Draft, 5 Failed, 6 Sending.
                // The youText view is shown for 3 and 5 but keeps whatever text it had before.
                if (swipedRow == 1) {
                    holder.youText.setVisibility(View.GONE);
                }
                else if (swipedRow == 2) {
                    holder.youText.setVisibility(View.VISIBLE);
                    holder.youText.setText("You: ");
                }
                //Draft
                else if (swipedRow == 3) {
                    holder.youText.setVisibility(View.VISIBLE);
                    holder.timeText.setText("Draft");
                }
                //failed
                else if (swipedRow == 5) {
                    holder.youText.setVisibility(View.VISIBLE);
                    holder.timeText.setText("Failed");
                }
                //sending
                else if (swipedRow == 6) {
                    holder.youText.setVisibility(View.VISIBLE);
                    holder.youText.setText("You: ");
                    holder.timeText.setText("Sending...");
                } else {
                    holder.youText.setVisibility(View.GONE);
                }

                try {
                    String lk = MainFeedScreen.getInstance().searchText;
                    if (!AppUtils.isBlank(lk)) {
                        // The highlight runs from the first case-insensitive match for the length
                        // of the search term. For example, "an" in "Daniel" gives the span 1 to 3.
                        int startIndex = ((MessageRecord) (feedItems.get(position))).body.toLowerCase().indexOf(lk.toLowerCase());
                        int endIndex = lk.length() + (startIndex);

                        if (startIndex != -1) {
                            SpannableString spanString = new SpannableString(((MessageRecord) (feedItems.get(position))).body);
                            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.highlight_search));
                            spanString.setSpan(backgroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.recipientText.setText(spanString);
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    String lk = MainFeedScreen.getInstance().searchText;

                    if (!AppUtils.isBlank(lk)) {
                        int startIndex = ((MessageRecord) (feedItems.get(position))).threadKey.toLowerCase().indexOf(lk.toLowerCase());
                        int endIndex = lk.length() + (startIndex);
                        String body = ((MessageRecord) (feedItems.get(position))).threadKey;

                        if (startIndex != -1) {
                            // A match past character 35 would be cut off by the single-line
                            // ellipsis. The text is then trimmed to "..." plus the text from the
                            // match, and the match is found again, so it sits at 3.
                            if (startIndex > 35) {
                                body = "..." + body.substring(startIndex);
                                startIndex = body.toLowerCase().indexOf(lk.toLowerCase());
                                endIndex = lk.length() + (startIndex);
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

            // Each listener holds the position at bind time. It goes stale after removals until
            // the next full refresh.
            holder.categoryIconArea.setOnClickListener(new SelectionClickListener(MainFeedAdapter.this, position));
            holder.categoryIconArea.setOnLongClickListener(new RowLongClickListener(MainFeedAdapter.this, position));
            holder.clickArea.setOnLongClickListener(new RowLongPressListener(MainFeedAdapter.this, position));
            holder.clickArea.setOnClickListener(new RowActionClickListener(MainFeedAdapter.this, position));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
