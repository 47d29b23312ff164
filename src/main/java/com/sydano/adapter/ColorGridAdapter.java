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

import java.util.ArrayList;

/**
 * The colour grid of the add/edit category screen: one circle per colour, each tinted with its
 * own colour.
 */
public class ColorGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Colour codes without the '#', read back by position when a circle is tapped.
     */
    public ArrayList colors;

    public ColorGridAdapter(Context screen, ArrayList colors) {
        this.context = screen;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built every time and convertView is never reused, so each cell always gets
        // fresh size, padding and background.
        ImageView imageView = new ImageView(context);
        Resources res = context.getResources();
        // A 55dp cell with 13dp padding on each side leaves a 29dp circle. At density 2.0 that is
        // a 110px cell with 26px padding.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, res.getDisplayMetrics());
        imageView.setLayoutParams(new AbsListView.LayoutParams(px, px));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, res.getDisplayMetrics());
        imageView.setPadding(pad, pad, pad, pad);
        // Mutated so that tinting one circle does not tint the others sharing its state.
        imageView.setBackgroundDrawable(res.getDrawable(R.drawable.icon_chooser_circle).mutate());
        // An entry that is not a valid colour code leaves the circle in its drawable's own colour
        // instead of breaking the grid.
        try {
            Drawable drawable = imageView.getBackground();
            // Entries are kept without '#', so "FF5722" becomes "#FF5722".
            String baseColor = "#" + colors.get(position);
            if (drawable instanceof ShapeDrawable) {
                ((ShapeDrawable) drawable).getPaint().setColor(Color.parseColor(baseColor));
            } else if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(Color.parseColor(baseColor));
            }
        } catch (Exception ignored) {
        }

        return imageView;
    }
}
