/*
 * Shows MessageRecord rows in a RecyclerView and lets the user select rows by tap or long press.
 * onCreateViewHolder inflates message_list_item into a MessageViewHolder2. onBindViewHolder then
 * fills it from the record at that position: avatar or category icon, name, snippet, time, read
 * style, selection look and any search highlight. Each bind attaches fresh tap and long-press
 * listeners that hold that position. Both listeners call toggleSelection, which flips the record's
 * flag, updates selectedKeys and asks RecyclerView to rebind that row. The items list is held by
 * reference, so the caller and the adapter see the same records.
 */
package com.sydano.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.helper.BitmapCache;
import com.sydano.model.MessageRecord;
import com.sydano.ui.activity.SenderSelectionActivity;
import com.sydano.utility.AppUtils;

import java.util.ArrayList;

/**
 * Binds MessageRecord rows to MessageViewHolder2. A row's selected state lives in the record's
 * selected flag, and selectedKeys keeps the address of every selected row.
 */
public class MessageListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * A raw list whose elements are cast to MessageRecord at every use. Listener positions index
     * into it.
     */
    private ArrayList items;
    private String backgroundColor;
    private String iconName;
    /**
     * A hex colour without the leading hash, painted behind the large oval of selected rows.
     */
    private String highlightColor;
    private BitmapCache iconLoader;
    private int itemType;
    private ArrayList selectedKeys;

    public MessageListAdapter(ArrayList items, Context context, int itemType, String backgroundColor, String iconName, String highlightColor) {
        this.items = items;
        this.context = context;
        this.highlightColor = highlightColor;
        this.itemType = itemType;
        this.iconName = iconName;
        this.backgroundColor = backgroundColor;
        this.iconLoader = new BitmapCache(context);
        this.selectedKeys = new ArrayList();
        // The bitmap is loaded once from the "icons" set, so every selected row shows the same
        // image. iconLoader must be created before this line.
        this.selectedIcon = this.iconLoader.loadBitmap(iconName,"icons");
    }

    private Bitmap selectedIcon;

    int selectedCount = 0;

    /**
     * Flips the row's selected flag and keeps selectedKeys in step: the address is removed on
     * deselect and added on select. Each add appends, so two rows sharing an address give two
     * entries, and one remove drops only the first.
     */
    final void toggleSelection(View v, int position) {
        // position was captured at bind time, so it must still index the same record in items when
        // the listener fires.
        if (((MessageRecord)items.get(position)).selected)
        {
            ((MessageRecord)items.get(position)).selected = false;
            this.selectedKeys.remove(((MessageRecord)items.get(position)).address);
            // notifyItemChanged makes RecyclerView rebind this row, so onBindViewHolder redraws it
            // in its new selected or plain look.
            notifyItemChanged(position);
        }
        else
        {
            ((MessageRecord)items.get(position)).selected = true;
            this.selectedKeys.add(((MessageRecord)items.get(position)).address);
            notifyItemChanged(position);
        }
    }

    /**
     * Only replaces the reference. The caller must notify the adapter for the list to redraw, and
     * later toggles act on the new list.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return (this.items != null ? this.items.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 1, so onBindViewHolder always takes its one branch and
        // onCreateViewHolder ignores viewType.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MessageRecord messageRecord = (MessageRecord) items.get(position);

            int viewType = holder.getItemViewType();
            if (viewType == 1)
            {
                // Every holder comes from onCreateViewHolder as a MessageViewHolder2, so this cast
                // holds for type 1.
                final MessageViewHolder2 vh = (MessageViewHolder2) holder;
                // color is read as a hex colour without the leading hash. If it fails to parse,
                // the exception is swallowed and any visibility changes made before it stay as
                // they are.
                try {
                    // A record with a contact photo shows the photo plus a small category badge.
                    // One without a photo shows the category icon in the large oval.
                    if (messageRecord.contactPhoto != null) {
                        vh.ovalImage.setVisibility(View.GONE);
                        vh.ovalBackground.setVisibility(View.GONE);

                        vh.profileImage.setVisibility(View.VISIBLE);
                        vh.smallOvalImage.setVisibility(View.VISIBLE);
                        vh.smallOvalBackground.setVisibility(View.VISIBLE);

                        vh.profileImage.setImageBitmap(messageRecord.contactPhoto);
                        vh.smallOvalImage.setImageBitmap(messageRecord.categoryIconBitmap);
                        Drawable bgShape = vh.smallOvalBackground.getBackground();
                        // Only ShapeDrawable and GradientDrawable backgrounds are recoloured. Any
                        // other background type keeps its colour.
                        if (bgShape instanceof ShapeDrawable) {
                            ((ShapeDrawable) bgShape).getPaint().setColor(Color.parseColor("#" + messageRecord.color));
                        }
                        else if (bgShape instanceof GradientDrawable)
                        {
                            ((GradientDrawable) bgShape).setColor(Color.parseColor("#" + messageRecord.color));
                        }

                    }
                    else
                    {
                        vh.profileImage.setVisibility(View.GONE);
                        vh.smallOvalImage.setVisibility(View.GONE);
                        vh.smallOvalBackground.setVisibility(View.GONE);
                        vh.ovalImage.setVisibility(View.VISIBLE); //imageview
                        vh.ovalImage.setImageBitmap(messageRecord.categoryIconBitmap);
                        vh.ovalBackground.setVisibility(View.VISIBLE);

                        Drawable bgShape = vh.ovalBackground.getBackground();
                        if (bgShape instanceof ShapeDrawable) {
                            ((ShapeDrawable) bgShape).getPaint().setColor(Color.parseColor("#" + messageRecord.color));
                        }
                        else if (bgShape instanceof GradientDrawable)
                        {
                            ((GradientDrawable) bgShape).setColor(Color.parseColor("#" + messageRecord.color));
                        }
                    }
                } catch (Exception ex) {
                }


                vh.recipientText.setText(messageRecord.displayName);
                vh.timeText.setText(((MessageRecord) items.get(position)).timeText);

                // readFlag "1" is drawn in the read style, with grey text and a normal weight
                // name. Any other value is drawn in black with a bold name. A null readFlag throws
                // here.
                if (messageRecord.readFlag.equals("1"))
                {
                    // Both read states keep the snippet to one line ending in an ellipsis, so a
                    // long snippet never makes the row taller.
                    vh.messageText.setSingleLine(true);
                    vh.messageText.setEllipsize(TextUtils.TruncateAt.END);
                    vh.messageText.setTextColor(ContextCompat.getColor(this.context, R.color.textread));
                    vh.messageText.setText(messageRecord.snippet);
                    vh.recipientText.setTextColor(ContextCompat.getColor(this.context, R.color.textread));
                    vh.recipientText.setTypeface(null, Typeface.NORMAL);

                }
                else
                {
                    vh.messageText.setSingleLine(true);
                    vh.messageText.setEllipsize(TextUtils.TruncateAt.END);
                    vh.messageText.setTextColor(Color.BLACK);
                    vh.messageText.setText(messageRecord.snippet);
                    vh.recipientText.setTextColor(Color.BLACK);
                    vh.recipientText.setTypeface(null, Typeface.BOLD);
                }

                // A selected row overrides the avatar chosen above: the photo and badge are
                // hidden, and the large oval shows selectedIcon on highlightColor. highlightColor
                // is parsed outside any try, so a value that is not a valid hex colour throws from
                // this method.
                if (((MessageRecord) items.get(position)).selected)
                {
                    vh.profileImage.setVisibility(View.GONE);
                    vh.ovalBackground.setVisibility(View.VISIBLE); //layout
                    vh.ovalImage.setVisibility(View.VISIBLE);
                    vh.smallOvalBackground.setVisibility(View.GONE);
                    vh.ovalImage.setImageBitmap(this.selectedIcon);

                    Drawable bgShape = vh.ovalBackground.getBackground();
                    if (bgShape instanceof ShapeDrawable) {
                        ((ShapeDrawable) bgShape).getPaint().setColor(Color.parseColor("#" + this.highlightColor));
                    }
                    else if (bgShape instanceof GradientDrawable)
                    {
                        ((GradientDrawable) bgShape).setColor(Color.parseColor("#" + this.highlightColor));
                    }

                    // The to_middle animation is started on every bind of a selected row. That
                    // includes rebinds from scrolling, not only the toggle itself.
                    Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.to_middle);
                    vh.ovalImage.startAnimation(animation);
                }
                else
                {
                    // An unselected row gets the theme's selectableItemBackground as its
                    // click-area background, which gives touch feedback. Below API level HONEYCOMB
                    // the background falls back to a transparent colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        TypedValue outValue = new TypedValue();
                        this.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        vh.clickArea.setBackgroundResource(outValue.resourceId);
                    } else {
                        vh.clickArea.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent));
                    }
                }

                // New listeners are made on each bind, so the position they hold matches the
                // position of this bind.
                vh.clickArea.setOnClickListener(new ItemClickListener(this, position));
                vh.clickArea.setOnLongClickListener(new ItemLongClickListener(this, position));

                // Any failure here, such as no activity instance or a null displayName, leaves the
                // plain displayName text in place.
                try {
                    //search mode
                    String searchStr = SenderSelectionActivity.getInstance().searchQuery;
                    if (!AppUtils.isBlank(searchStr))
                    {
                        // Matching ignores case and highlights only the first match. For displayName
                        // "Hello" and query "ll", the span covers 2 to 4.
                        int start = ((MessageRecord) items.get(position)).displayName.toLowerCase().indexOf(searchStr.toLowerCase());
                        // end is computed before the -1 check but is used only when a match was
                        // found.
                        int end = start + searchStr.length();
                        if (start != -1)
                        {
                            Spannable spanText = new SpannableString(((MessageRecord) items.get(position)).displayName);
                            // The highlight colour is looked up through the application context,
                            // not this.context.
                            BackgroundColorSpan highlightspan = new BackgroundColorSpan(MyApplication.getAppContext().getResources().getColor(R.color.highlight_search));
                            spanText.setSpan(highlightspan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            vh.recipientText.setText(spanText);
                        }
                    }
                }
                catch(Exception ex){}
            }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView;

            // attachToRoot is false because RecyclerView attaches the row itself, while parent
            // still supplies the layout params.
            itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_list_item, parent, false);
            return new MessageViewHolder2(this, itemLayoutView);
    }

}
