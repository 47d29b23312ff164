/*
 * Shows a list of ThreadInfo items as category rows, plus special rows chosen by a negative
 * categoryId: a bookmark row, an add-category row and an Inbox row. Each constructor call stores
 * the new adapter in a static field that getInstance returns. updateItem adds, edits or removes
 * items in the shared list. A category tap records its position in selectedPosition, and
 * updateItem's edit and remove actions act on that position.
 */
package com.sydano.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydano.R;
import com.sydano.model.ThreadInfo;

import java.util.ArrayList;

public class LabelListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    Context context;
    /**
     * The list is held rather than copied. Every element must be a ThreadInfo, because
     * getItemViewType casts each one outside any try.
     */
    public ArrayList items;
    /**
     * Overwritten by every constructor call, so getInstance returns the most recently created
     * adapter, or null before any exists.
     */
    private static LabelListAdapter instance;
    /**
     * Stays -1 until a category row is tapped. With -1, updateItem's get or remove throws, the
     * catch absorbs it, and the list is unchanged.
     */
    int selectedPosition = -1;

    public static LabelListAdapter getInstance() {
        return instance;
    }

    public LabelListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        instance = this;
    }

    /**
     * Action 1 inserts a new ThreadInfo just before the last item, storing messageCount as
     * categoryId, avatar as iconBitmap, snippet as color and date as iconName. For example, [A, B,
     * Inbox] becomes [A, B, New, Inbox]; on an empty list index -1 throws and nothing is added.
     * Action 2 rewrites the same fields, except categoryId, on the item at selectedPosition. Any
     * other action removes that item. The refresh goes through the static instance, which is this
     * adapter only if no later one was constructed.
     */
    public void updateItem(int action, int messageCount, String title, Bitmap avatar, String snippet, String date) {
        try {
            ThreadInfo threadInfo;
            if (action == 1) {

                threadInfo = new ThreadInfo();
                threadInfo.categoryId = messageCount;
                threadInfo.title = title;
                threadInfo.iconBitmap = avatar;
                threadInfo.color = snippet;
                threadInfo.iconName = date;
                items.add(items.size() - 1, threadInfo);
            } else if (action == 2) {
                threadInfo = (ThreadInfo) items.get(selectedPosition);
                threadInfo.title = title;
                threadInfo.iconBitmap = avatar;
                threadInfo.color = snippet;
                threadInfo.iconName = date;
            } else {
                items.remove(selectedPosition);
            }
            LabelListAdapter.instance.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * categoryId doubles as a type marker: -1 gives type 2, -2 gives 4, -6 gives 6, any other
     * value gives 1.
     */
    public int getItemViewType(int position) {

        return ((ThreadInfo) this.items.get(position)).categoryId == -1
                ? 2
                : ((ThreadInfo) this.items.get(position)).categoryId == -2
                ? 4
                : ((ThreadInfo) this.items.get(position)).categoryId == -6 ? 6 : 1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only types 1, 4 and 6 are filled; a type 2 row keeps whatever its layout shows.
        if (holder.getItemViewType() == 1) {
            // A failure here ends the category row's bind silently. A malformed colour, for
            // instance, leaves the title and click listener unset.
            try {
                ThreadInfo threadInfo;
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                threadInfo = (ThreadInfo) items.get(position);
                // Clearing the image when there is no bitmap stops a recycled view from showing
                // another category's icon.
                if (threadInfo.iconBitmap != null) {
                    headerViewHolder.iconImage.setImageBitmap(threadInfo.iconBitmap);
                } else {
                    headerViewHolder.iconImage.setImageDrawable(null);
                }
                // color holds a hex colour without the '#'.
                Drawable background = headerViewHolder.iconImage.getBackground();
                if (background instanceof ShapeDrawable) {
                    ((ShapeDrawable)background).getPaint().setColor(Color.parseColor("#" + threadInfo.color));
                } else if (background instanceof GradientDrawable) {
                    ((GradientDrawable)background).setColor(Color.parseColor("#" + threadInfo.color));
                }
                headerViewHolder.nameText.setText(threadInfo.title);
                try {
                    // senderCount holds the badge count; counts over 99 show "99+". timeWrite "0"
                    // labels the count "found", other values "new".
                    int count = threadInfo.senderCount;
                    if (count > 0) {
                        if (threadInfo.timeWrite.equals("0")) {
                            if (count > 99) {
                                headerViewHolder.countText.setText("99+ found");
                            } else {
                                headerViewHolder.countText.setText(count + " found");
                            }
                        } else if (count > 99) {
                            headerViewHolder.countText.setText("99+ new");
                        } else {
                            headerViewHolder.countText.setText(count + " new");
                        }
                        ((GradientDrawable) headerViewHolder.countText.getBackground()).setColor(Color.parseColor("#" + threadInfo.color));
                    } else {
                        // A zero or negative count clears the text and makes the badge background
                        // fully transparent.
                        headerViewHolder.countText.setText("");
                        try {
                            ((GradientDrawable) headerViewHolder.countText.getBackground()).setColor(Color.parseColor("#00000000"));
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e2) {
                    // Badge errors, such as a null timeWrite, are logged and skip only the badge,
                    // so the click listener is still attached.
                    Log.e("ubox1", "error here " + e2.toString());
                }
                headerViewHolder.fullLayout.setOnClickListener(new ItemOpenListener(this, threadInfo, position));
            } catch (Exception e3) {
            }
        } else if (holder.getItemViewType() == 4 || holder.getItemViewType() == 6) {
            try {
                AddLabelViewHolder addLabelViewHolder = (AddLabelViewHolder) holder;
                // Type 4 is the add-category row and type 6 the Inbox row; the name text is set
                // only for type 6.
                if (holder.getItemViewType() != 6) {
                    addLabelViewHolder.iconImage.setBackgroundResource(R.drawable.create_new);
                    addLabelViewHolder.bookContainer.setOnClickListener(new AddCategoryClickListener(this));
                } else {
                    addLabelViewHolder.nameText.setText("Inbox");
                    addLabelViewHolder.iconImage.setBackgroundResource(R.drawable.home_shape);
                    addLabelViewHolder.bookContainer.setOnClickListener(new InboxClickListener(this));
                }
            } catch (Exception e4) {
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View view;
        // Type 2 inflates bookmark_item with an inflater from the parent's context. Type 1 uses
        // header_list_item, and any other type, in practice 4 or 6, uses addlabel; both of those
        // use the inflater built from the adapter's context.
        if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false);
            viewHolder = new BookmarkViewHolder(this, view);
        } else if (viewType == 1) {
            view = this.inflater.inflate(R.layout.header_list_item, parent, false);
            viewHolder = new HeaderViewHolder(this, view);
        } else {
            view = this.inflater.inflate(R.layout.addlabel, parent, false);
            viewHolder = new AddLabelViewHolder(this, view);
        }
        return viewHolder;
    }
}
