/*
 * RecyclerView decoration for TrashAdapter rows that paints a solid colour over the gap between
 * moving rows while the item animator runs. The ColorDrawable is built lazily on the first draw
 * from the stored hex. On each frame, the visible children are scanned for rows translated up and
 * down to find the band's edges.
 */
package com.sydano.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.State;
import android.view.View;

/**
 * Fills the gap left between items that move during an item animation with a solid colour.
 */
class DividerDecoration extends ItemDecoration {

    boolean initialized;
    Drawable background;
    final TrashAdapter owner;
    /**
     * Hex colour without the '#'; initDrawable prepends it, and Color.parseColor throws on the
     * first draw if the value cannot be parsed.
     */
    final String colorHex;

    DividerDecoration(TrashAdapter adapter,String colorHex) {
        this.owner = adapter;
        this.colorHex = colorHex;
    }

    private void initDrawable() {
        background = new ColorDrawable();
        String baseColor = "#" + colorHex;
        ((ColorDrawable) background).setColor(Color.parseColor(baseColor));
        initialized = true;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, State state) {
        if (!initialized) {
            initDrawable();
        }

        if (parent.getItemAnimator().isRunning()) {
            View underView = null;
            View overView = null;

            int right = parent.getWidth();
            int count = parent.getLayoutManager().getChildCount();
            // last view sliding up and first view sliding down bound the gap
            for (int i = 0; i < count; i++) {
                View view = parent.getLayoutManager().getChildAt(i);
                // Negative translation means the view is drawn above its slot. The loop keeps the
                // last such view as underView and the first positively translated view as
                // overView.
                if (view.getTranslationY() < 0) {
                    underView = view;
                } else if (view.getTranslationY() > 0 && overView == null) {
                    overView = view;
                }
            }

            int left = 0;
            int bottom;
            int top;
            // Example: an underView with bottom 300 and translation -100 gives top 200; an
            // overView with top 400 and translation 50 gives bottom 450, so the band covers 200 to
            // 450.
            if (overView != null && underView != null) {
                top = underView.getBottom() + (int) underView.getTranslationY();
                bottom = overView.getTop() + (int) overView.getTranslationY();
            } else if (underView != null) {
                top = underView.getBottom() + (int) underView.getTranslationY();
                bottom = underView.getBottom();
            } else if (overView != null) {
                top = overView.getTop();
                bottom = overView.getTop() + (int) overView.getTranslationY();
            } else {
                // With neither edge found, the bounds collapse to zero height, so nothing visible
                // is painted.
                top = 0;
                bottom = 0;
            }
            // Both edges are moved down one pixel, and the band always spans the full width.
            background.setBounds(left, top + 1, right, bottom + 1);
            background.draw(canvas);
        }
        super.onDraw(canvas, parent, state);
    }
}
