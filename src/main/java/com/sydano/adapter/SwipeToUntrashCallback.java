/*
 * Drives swipe-to-restore on the trash list. getMovementFlags records the touched row's colour and
 * can block swiping, onChildDraw paints that colour and a restore icon behind the moving row, and
 * onSwiped queues an undo entry. Restores then run from the adapter's handler:
 * RemoveAfterSwipeRunnable 300 ms after every swipe, and UndoTimeoutRunnable 3 s after a swipe
 * that left exactly one entry queued. All of them share the adapter's undoList, oldest entry
 * first.
 */
package com.sydano.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.View;

import com.sydano.R;
import com.sydano.model.MessageRecord;
import com.sydano.model.NamedCount;

class SwipeToUntrashCallback extends ItemTouchHelper.SimpleCallback {
    final TrashAdapter adapter;
    Drawable deleteBackground;
    int iconMargin;
    boolean initialized;
    Drawable untrashIcon;
    /**
     * Recomputed on each swipe frame from the sign of dX.
     */
    boolean swipingRight = false;

    SwipeToUntrashCallback(TrashAdapter trashAdapter, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.adapter = trashAdapter;
    }

    /**
     * onChildDraw calls this on every swipe frame, so the icon is reloaded, tinted white and
     * re-measured for each draw.
     */
    private void initResources() {
        this.deleteBackground = new ColorDrawable(Color.RED);
        this.untrashIcon = ContextCompat.getDrawable(this.adapter.context, R.drawable.ic_untrash);
        this.untrashIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        this.iconMargin = (int)this.adapter.context.getResources().getDimension(R.dimen.margin_trash_icon);
        this.initialized = true;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View view = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            this.initResources();
            try {
                Drawable swipeBackground = new ColorDrawable();
                ((ColorDrawable)swipeBackground).setColor(Color.parseColor("#" + this.adapter.color));
                // A positive dX moves the row right, so the coloured strip grows from the left
                // edge. Otherwise it extends leftwards from the right edge by the size of dX.
                if (dX > 0.0f) {
                    this.swipingRight = true;
                    swipeBackground.setBounds(view.getLeft(), view.getTop(), view.getLeft() + (int)dX, view.getBottom());
                } else {
                    this.swipingRight = false;
                    swipeBackground.setBounds(view.getRight() + (int)dX, view.getTop(), view.getRight(), view.getBottom());
                }
                swipeBackground.draw(canvas);
                // Centres the icon vertically: an 80 px row with a 48 px icon gives a top offset
                // of (80 - 48) / 2 = 16. The intrinsic width is used for both sides, so the icon
                // box is square.
                int itemHeight = view.getBottom() - view.getTop();
                int iconWidth = this.untrashIcon.getIntrinsicWidth();
                int iconSize = this.untrashIcon.getIntrinsicWidth();
                if (this.swipingRight) {
                    this.untrashIcon.setBounds(view.getLeft() + this.iconMargin, view.getTop() + (itemHeight - iconSize) / 2, view.getLeft() + this.iconMargin + iconWidth, view.getTop() + (itemHeight - iconSize) / 2 + iconSize);
                } else {
                    this.untrashIcon.setBounds(view.getRight() - this.iconMargin - iconWidth, view.getTop() + (itemHeight - iconSize) / 2, view.getRight() - this.iconMargin, view.getTop() + (itemHeight - iconSize) / 2 + iconSize);
                }
                // The icon is hidden while the undo overlay shows.
                if (view.findViewById(R.id.undo).getVisibility() != View.VISIBLE) {
                    this.untrashIcon.draw(canvas);
                }
                if (this.swipingRight) {
                    // The row moves one pixel less than the painted strip, so the two overlap by a
                    // pixel.
                    super.onChildDraw(canvas, recyclerView, viewHolder, dX - 1.0f, dY, actionState, isCurrentlyActive);
                    return;
                }
                super.onChildDraw(canvas, recyclerView, viewHolder, dX + 1.0f, dY, actionState, isCurrentlyActive);
                return;
            }
            catch (Exception exception) {
                // An empty adapter colour makes the string "#", which parseColor rejects. That
                // failure, or a missing undo view, ends up here, and the row still moves with the
                // default drawing.
                exception.printStackTrace();
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        try {
            int position = viewHolder.getAdapterPosition();
            ((TrashAdapter)this.adapter.recyclerView.getAdapter()).queueUndo(position);
            this.adapter.notifyItemChanged(position);
            // With more than two entries, the oldest is restored at once. If it shares a row id
            // with the next entry, the queue is also cleared.
            if (this.adapter.undoList.size() > 2) {
                if (((NamedCount)this.adapter.undoList.get(0)).rowId.equals(((NamedCount)this.adapter.undoList.get(1)).rowId)) {
                    this.adapter.removeItem(((NamedCount)this.adapter.undoList.get(0)).position);
                    this.adapter.undoList.clear();
                } else {
                    this.adapter.removeItem(((NamedCount)this.adapter.undoList.get(0)).position);
                }
            } else if (this.adapter.undoList.size() == 1) {
                // Only a first pending entry starts the 3 s timeout.
                this.scheduleUndoTimeout();
            }
            // Example: swipe row A, then row B 1 s later. At 1.3 s the queue holds A and B with
            // different ids, so A is restored and B stays queued. At 3 s, A's timeout finds one
            // entry left and restores B.
            this.adapter.handler.postDelayed(new RemoveAfterSwipeRunnable(this), 300);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    @Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		// Drag moves are always refused, so rows never change order.
		return false;
	}
    
    public void scheduleUndoTimeout() {
        try {
            this.adapter.handler.postDelayed(new UndoTimeoutRunnable(this), 3000);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Records the touched row's colour for onChildDraw. NO_POSITION (-1) keeps the previous
        // colour.
        int position = viewHolder.getAdapterPosition();
        if (position != -1) {
            this.adapter.color = ((MessageRecord)TrashAdapter.items.get(position)).color;
        }
        // With more than five entries queued, the row can be neither dragged nor swiped.
        if (this.adapter.undoList.size() > 5) {
            return 0;
        }
        return super.getMovementFlags(recyclerView, viewHolder);
    }
}
