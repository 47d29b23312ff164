/*
 * While the RecyclerView's item animator runs, this paints a solid band of the given hex color
 * over the gap that rows slide through. The color is parsed on the first draw, so an invalid hex
 * string fails only then. Rows with negative translationY count as moving down, and rows with
 * positive translationY count as moving up. The band spans from the last downward row's shifted
 * bottom to the first upward row's shifted top.
 */
package com.sydano.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

class SeparatorDecoration extends RecyclerView.ItemDecoration {
    Drawable background;
    boolean initialized;
    final String colorHex;
    final MainFeedAdapter adapter;
    SeparatorDecoration(MainFeedAdapter adapter, String colorHex) {
        this.adapter = adapter;
        this.colorHex = colorHex;
    }

    /**
     * Color.parseColor needs the leading '#', so colorHex is expected without it, for example
     * 'FF0000'.
     */
    private void initBackground() {
        background = new ColorDrawable();
        ((ColorDrawable) background).setColor(Color.parseColor("#"+colorHex));
        initialized = true;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!initialized) {
            initBackground();
        }

        if (parent.getItemAnimator().isRunning()) {
            View lastViewComingDown = null;
            View firstViewComingUp = null;

            // this is fixed
            int left = 0;
            int right = parent.getWidth();

            int top = 0;
            int bottom = 0;

            // Children are walked in layout order, so lastViewComingDown ends as the last child
            // with a negative offset and firstViewComingUp as the first child with a positive
            // offset.
            int childCount = parent.getLayoutManager().getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getLayoutManager().getChildAt(i);

                if (child.getTranslationY() < 0) {
                    // view is coming down
                    lastViewComingDown = child;
                } else if (child.getTranslationY() > 0) {
                    // view is coming up
                    if (firstViewComingUp == null) {
                        firstViewComingUp = child;
                    }
                }
            }

            // Example: a row with bottom 300 shifted by -100 gives top 200, and a row with top 400
            // shifted by +50 gives bottom 450, so the band covers 200 to 450 before the one-pixel
            // shift.
            if (lastViewComingDown != null && firstViewComingUp != null) {
                // views are coming down AND going up to fill the void
                top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
            } else if (lastViewComingDown != null) {
                // views are going down to fill the void
                top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                bottom = lastViewComingDown.getBottom();
            } else if (firstViewComingUp != null) {
                // views are coming up to fill the void
                top = firstViewComingUp.getTop();
                bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
            }

            // With no moving child, top and bottom stay 0, so the bounds have zero height and
            // nothing visible is drawn.
            background.setBounds(left, top + 1, right, bottom + 1);
            background.draw(canvas);
        }

        super.onDraw(canvas, parent, state);
    }
}
