package com.sydano.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sydano.R;
import com.sydano.model.ContactInfo;

import java.util.ArrayList;

public class ColorChooserAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each element is cast to ContactInfo and its bitmap is used as the swatch image.
     */
    public ArrayList icons;
    /**
     * One colour, without the '#', tints every swatch's background the same way.
     */
    String colorHex = "";

    public ColorChooserAdapter(Context screen, ArrayList icons, String colorHex) {
        this.context = screen;
        this.icons = icons;
        this.colorHex = colorHex;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return icons.size();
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
        // No view is recycled: a new ImageView is built on every call and convertView is ignored.
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(((ContactInfo)icons.get(position)).bitmap);
        Resources res = context.getResources();
        // 55 dp square; at density 2.0 that is 110 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, res.getDisplayMetrics());
        imageView.setLayoutParams(new AbsListView.LayoutParams(px, px));
        // 13 dp of padding on every side; at density 2.0 that is 26 px, leaving 58 px for the
        // image.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, res.getDisplayMetrics());
        imageView.setPadding(pad, pad, pad, pad);
        imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_chooser_circle));
        try {
            Drawable drawable = imageView.getBackground();
            // Shape and gradient backgrounds set their colour in different ways, so each type is
            // handled separately; any other type stays untinted.
            if (drawable instanceof ShapeDrawable) {
                ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
                String baseColor = "#" + colorHex;
                shapeDrawable.getPaint().setColor(Color.parseColor(baseColor));
            } else if (drawable instanceof GradientDrawable) {
                GradientDrawable shapeDrawable = (GradientDrawable) drawable;
                String baseColor = "#" + colorHex;
                shapeDrawable.setColor(Color.parseColor(baseColor));
            }
        } catch (Exception ignored) {
        }

        return imageView;
    }
}
