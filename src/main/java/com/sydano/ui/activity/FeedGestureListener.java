package com.sydano.ui.activity;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Turns taps on the feed list into selection actions. The positions come from the child under the
 * touch point.
 */
class FeedGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ActivitySenderFeeds activity;

    FeedGestureListener(ActivitySenderFeeds activitySenderFeeds) {
        activity = activitySenderFeeds;
    }

    /**
     * A double tap outside selection mode selects the one item under the finger. It returns false
     * so the event is not consumed.
     */
    public boolean onDoubleTap(MotionEvent e) {
        if (!activity.isActionModeActive()) { //if no action mode happening
            View child = activity.feedRecycler.findChildViewUnder(e.getX(), e.getY()); //get the item under x,y
            // With no child under the point, the position is expected to be invalid, and
            // selectItems gets that value as it is.
            int position = activity.feedRecycler.getChildPosition(child); //item index within the adapter
            ArrayList<Integer> positions = new ArrayList<>(); //store in indeces
            positions.add(position); //add to the existing array holding the positions
            activity.selectItems(positions); //select messages in all positions associated
        }
        return false;
    }

    public void onLongPress(MotionEvent e) {
        View view = activity.feedRecycler.findChildViewUnder(e.getX(), e.getY());
        int pos = activity.feedRecycler.getChildPosition(view);
        // A long press adds to the current selection when one is active; otherwise it starts a new
        // one.
        if (activity.actionMode != null)
            activity.toggleSelection(pos);
        else
            activity.startSelection(pos);

        try {
            // The view can be null when the press is between items, and the resulting exception is
            // ignored.
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        } catch (Exception ex) {
        }
        super.onLongPress(e);
    }
    /*while a single tap occurs..*/
    public boolean onSingleTapUp(MotionEvent e) {

        View view = activity.feedRecycler.findChildViewUnder(e.getX(), e.getY());
        int pos = activity.feedRecycler.getChildPosition(view);
        if (activity.actionMode != null) //if action mode is active
            activity.toggleSelection(pos); //select current item under tap to the active list
        // Single taps only toggle while in selection mode. The result comes from the confirmed-tap
        // handler, not from the tap-up one.
        return super.onSingleTapConfirmed(e);
    }
}
