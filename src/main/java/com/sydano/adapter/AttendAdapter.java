/*
 * Feeds the attend-to RecyclerView from a list of FeedItem objects that the caller passes in and
 * the adapter edits in place. onCreateViewHolder inflates a date row or a task row by view type,
 * and onBindViewHolder fills it. Date rows show one text; task rows build a sender line from
 * attendType, colour a badge from the item's hex colour and show their body and task bar only
 * while archived is true. Every task-row bind recounts the unread items and pushes the count to
 * the AttendToMainScreen. Each task row also gets fresh listeners that carry its position back to
 * the adapter.
 */
package com.sydano.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydano.R;
import com.sydano.model.FeedItem;
import com.sydano.ui.activity.AttendToMainScreen;
import com.sydano.utility.AppUtils;

import java.util.ArrayList;

/**
 * Adapter for the attend-to list; rows whose viewType is 1 render as date headers (type 1),
 * all others as task rows (type 2).
 */
public class AttendAdapter extends RecyclerView.Adapter {
    /**
     * A single span instance, created once per class load, is reused for every struck-through row.
     */
    private static final StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
    /**
     * These fields hold the item and holders of the most recent bind. Each onBindViewHolder call
     * overwrites them, so they only describe the row currently being bound.
     */
    private FeedItem currentItem;
    private FeedHolder holder;
    private FeedHolder lastHolder;
    private DateHolder dateHolder;
    public static boolean checkedStateEnabled = false;
    private Context context;
    AttendToMainScreen screen;
    private Handler handler = new Handler();
    RecyclerView recyclerView;
    public boolean loaded = false;
    /**
     * This empty list is replaced in the constructor by the caller's list. The adapter keeps that
     * reference rather than a copy, so changes made on either side are seen by both.
     */
    ArrayList<FeedItem> items = new ArrayList<FeedItem>();

    /**
     * The raw list is accepted unchecked. An element that is not a FeedItem fails only when it is
     * read, as a ClassCastException at that point.
     */
    public AttendAdapter(Context context, ArrayList items, RecyclerView recyclerView, AttendToMainScreen screen) {
        this.screen = screen;
        this.context = context;
        this.recyclerView = recyclerView;
        this.items = items;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits through it change the rows once the
     * adapter is notified.
     */
    public ArrayList getItems() {
        return this.items;
    }

    /**
     * Shows the text struck through in the dark primary colour. Any failure leaves the plain text.
     */
    private void applyStrikethrough(TextView view, String text) {
        try {
            view.setText(text, TextView.BufferType.SPANNABLE);
            view.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            ((Spannable) view.getText()).setSpan(strikethroughSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {

        }
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Type 1 only when viewType is exactly 1; any other count, or an item that is not a
     * FeedItem or is out of range, falls back to type 2.
     */
    public int getItemViewType(int position) {
        int taskType = 2;
        try {
            if (this.items.get(position).viewType != 1) {
                return taskType;
            }
            return 1;
        } catch (Exception e) {
            return taskType;
        }
    }

    /**
     * Passing true clears archived and passing false sets it, and only that one row is rebound.
     * Because bind shows the body only while archived is true, true hides the body and false shows
     * it.
     */
    void setExpanded(boolean expanded, int position) {
        if (expanded) {
            this.items.get(position).archived = false;
            notifyItemChanged(position);
            return;
        }
        this.items.get(position).archived = true;
        notifyItemChanged(position);
    }

    /**
     * Counts items that have an smsId and are not selected, then pushes that number to the screen;
     * errors leave the previous count shown.
     */
    private void updateUnreadCount() {
        try {
            int count = 0;
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).smsId != null && !this.items.get(i).selected) {
                    count++;
                }
            }
            // The loop walks the whole list, so each task-row bind costs one full pass over items.
            this.screen.setUnreadCount(count);
        } catch (Exception e) {
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position outside the list throws here, and nothing in this method catches it.
        currentItem = this.items.get(position);
        // Date rows set only their text, from the email field, and get no listeners; everything
        // below applies to task rows.
        if (holder.getItemViewType() == 1) {
            dateHolder = (DateHolder) holder;
            dateHolder.dateText.setText(this.currentItem.email);
            return;
        }

        String senderText = "";
        this.holder = (FeedHolder) holder;
        lastHolder = this.holder;
        // attendType picks the sender line wording; values outside 1 to 4 leave it empty.
        if (currentItem.attendType == 1){
            senderText =  "Respond to "+currentItem.displayName;
        }
        else if (currentItem.attendType == 2){
            senderText = currentItem.displayName + " Bill";
        }
        else if (currentItem.attendType == 3){
            senderText = currentItem.displayName + " Ticket";
        }
        else if (currentItem.attendType == 4){
            senderText = "You added an SMS from "+currentItem.displayName;
        }
        this.holder.senderText.setText(senderText);
        this.holder.dateText.setText(currentItem.timeText);
        // With a photo the small coloured badge and the photo show; without one the large badge
        // shows instead. color must be a hex colour without the leading '#', or parseColor
        // throws.
        if (currentItem.photo != null) {
            this.holder.roundShape.setVisibility(View.GONE);
            this.holder.roundShapeSmall.setVisibility(View.VISIBLE);
            this.holder.catIconSmall.setVisibility(View.VISIBLE);
            Drawable background =this.holder.roundShapeSmall.getBackground();
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable)background).getPaint().setColor(Color.parseColor("#" + currentItem.color));
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable)background).setColor(Color.parseColor("#" + currentItem.color));
            }
            this.holder.catIconSmall.setImageBitmap(currentItem.thumbnail);
            this.holder.profileImage.setVisibility(View.VISIBLE);
            this.holder.profileImage.setImageBitmap(currentItem.photo);
        } else {
            this.holder.roundShape.setVisibility(View.VISIBLE);
            this.holder.roundShapeSmall.setVisibility(View.GONE);
            this.holder.catIconSmall.setVisibility(View.GONE);
            Drawable background =this.holder.roundShape.getBackground();
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable)background).getPaint().setColor(Color.parseColor("#" + currentItem.color));
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable)background).setColor(Color.parseColor("#" + currentItem.color));

            }
            this.holder.profileImage.setVisibility(View.GONE);
            this.holder.catIcon.setImageBitmap(currentItem.thumbnail);
        }

        // The old listener is removed before setChecked. Otherwise, restoring the saved state
        // would fire it as a user change, using the position of whatever row this recycled view
        // showed before.
        this.holder.selectBox.setOnCheckedChangeListener(null);
        String lastMessage;
        if (currentItem.selected) {
            this.holder.selectBox.setChecked(true);
            // applyStrikethrough also sets the dark text colour, so this branch needs no separate
            // setTextColor call for the sender line.
            applyStrikethrough(this.holder.senderText, senderText);
            this.holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            updateUnreadCount();
        } else {
            this.holder.selectBox.setChecked(false);
            // Unselected rows reset their colours explicitly because a recycled view may still
            // carry the dark colours of a selected row. The plain setText above has already
            // dropped any old strikethrough.
            this.holder.senderText.setTextColor(ContextCompat.getColor(context, R.color.black));
            this.holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.textread));
            updateUnreadCount();
        }

        if (currentItem.archived) {
            this.holder.attendBody.setVisibility(View.VISIBLE);
            this.holder.taskBar.setVisibility(View.VISIBLE);
            lastMessage = currentItem.lastMessage;
            this.holder.contentText.setText(lastMessage);
            if (currentItem.selected) {
                this.holder.contentText.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimaryDark));
            } else {
                this.holder.contentText.setTextColor(ContextCompat.getColor(this.context, R.color.textread));
            }
            Drawable msgDrawable = this.holder.msgIcon.getDrawable();
            Drawable callDrawable = this.holder.callIcon.getDrawable();
            // The same colour tints the message and call icons; a malformed colour throws here
            // just as it does for the badge.
            AppUtils.tintDrawable(msgDrawable, Color.parseColor("#" + currentItem.color));
            AppUtils.tintDrawable(callDrawable, Color.parseColor("#" + currentItem.color));
            // The scroll is posted to the RecyclerView, so it runs later on the UI thread, after
            // this bind has returned. It receives this adapter and the row's position.
            this.recyclerView.post(new ScrollToPositionRunnable(this, position));
        } else {
            this.holder.attendBody.setVisibility(View.GONE);
            this.holder.taskBar.setVisibility(View.GONE);
        }

        // A new set of listeners is attached on every bind, each capturing this position, so a
        // recycled view never keeps the previous row's position.
        this.holder.selectBox.setOnCheckedChangeListener(new CheckChangeListener(this, position));
        this.holder.senderCard.setOnClickListener(new ToggleClickListener(this, position));
        this.holder.callButton.setOnClickListener(new CallClickListener(this, position));
        this.holder.msgButton.setOnClickListener(new SenderFeedsClickListener(this, position));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // viewType 1 inflates date_row into a DateHolder. Any other value inflates attend_to_view
        // into a FeedHolder, which matches getItemViewType falling back to 2. Inflating with
        // attachToRoot false leaves attaching to the RecyclerView.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_row, parent, false);
            viewHolder = new DateHolder(this, view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attend_to_view, parent, false);
            viewHolder = new FeedHolder(this, view);
        }
        return viewHolder;
    }
}
