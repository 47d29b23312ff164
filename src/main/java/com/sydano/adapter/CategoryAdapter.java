package com.sydano.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydano.R;
import com.sydano.model.ThreadInfo;
import com.sydano.ui.activity.MainFeedScreen;
import com.sydano.ui.dialogs.DialogManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class represent adapter for the category popup list.
 */
public class CategoryAdapter extends BaseAdapter {

    int mode;
    DialogManager dialogManager;
    ArrayList items;
    CategorySelectListener selectListener;
    private LayoutInflater inflater;
    private Context context;
    private int categoryType;

    /**
     * items is a raw list whose elements are cast to ThreadInfo when the views are built.
     */
    public CategoryAdapter(Context screen, ArrayList threadInfos, DialogManager manager, int type, CategorySelectListener listener, int mode) {
        this.context = screen;
        // mode is not used here and is handed unchanged to the select listener.
        this.mode = mode;
        this.categoryType = type;
        this.items = threadInfos;
        // Entries with no title are dropped here, before the list asks for the count.
        Iterator<ThreadInfo> itr = items.iterator();
        while (itr.hasNext()) {
            if (itr.next().title == null)
                itr.remove();
        }
        dialogManager = manager;
        inflater = LayoutInflater.from(screen);
        selectListener = listener;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, not the ThreadInfo.
        return position;
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the XML file.
     * You can make use of the ViewHolder design pattern:
     * 1. Create a ViewHolder class that will hold multiple sub views contained in your layout
     * file.
     * 2. When the adapter creates a new View, it tags it with a new ViewHolder.
     * 3. When a recycled View is passed in getView(), you can bypass the "inflate XML" step and
     * directly get back your ViewHolder.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     * @param parent      The parent that this view will eventually be attached to
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popup_category, parent, false);
            // The holder is stored as the view tag, so recycled views skip inflating and looking
            // up widgets.
            holder = new CategoryHolder(CategoryAdapter.this);
            holder.container = convertView.findViewById(R.id.popUp_linear);
            holder.title = convertView.findViewById(R.id.category_text);
            holder.icon = convertView.findViewById(R.id.category_img);
            holder.divider = convertView.findViewById(R.id.innerLine);

            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        // A fresh listener is attached on each bind so a recycled row reports its current
        // position.
        holder.container.setOnClickListener(new CategoryClickListener(this, position));

        try {
            ThreadInfo item = (ThreadInfo) items.get(position);
            // Rows missing an iconBitmap or a title are not drawn.
            if (item.iconBitmap != null && item.title != null) {
                holder.title.setText(item.title);
                // Titles show only when the select listener is the main feed screen.
                if (selectListener instanceof MainFeedScreen) {
                    holder.title.setVisibility(View.VISIBLE);
                } else
                    holder.title.setVisibility(View.GONE);

                // Both branches do the same thing: hide the divider and set the icon.
                if (item.title.equals("Block") && categoryType == -6) {
                    holder.divider.setVisibility(View.GONE);
                    holder.icon.setImageBitmap(item.iconBitmap);
                } else {
                    holder.divider.setVisibility(View.GONE);
                    holder.icon.setImageBitmap(item.iconBitmap);
                }
                Drawable drawable = holder.icon.getBackground().mutate();

                if (drawable instanceof GradientDrawable) {
                    GradientDrawable shapeDrawable = (GradientDrawable) drawable;
                    // color holds the icon's colour hex without the '#'.
                    String baseColor = "#" + item.color;
                    shapeDrawable.setColor(Color.parseColor(baseColor));
                }
            }
        } catch (Exception ignored) {
        }

        return convertView;
    }
}
