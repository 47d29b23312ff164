/*
 * Turns gestures on a RecyclerView into item callbacks: a long press looks up the child view under
 * the touch and passes it, with its adapter position, to the owner's listener.
 */
package com.sydano.helper;

import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final RecyclerView recyclerView;
    final RecyclerTouchListener owner;

    GestureListener(RecyclerTouchListener recyclerTouchListener, RecyclerView recyclerView) {
        this.owner = recyclerTouchListener;
        this.recyclerView = recyclerView;
    }



    /**
     * Returning true makes the detector report a completed tap, which RecyclerTouchListener treats
     * as an item click.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && owner.listener != null) {
            owner.listener.onItemLongClick(child, recyclerView.getChildPosition(child));
        }
    }

}
