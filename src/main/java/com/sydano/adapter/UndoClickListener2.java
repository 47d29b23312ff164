package com.sydano.adapter;

import android.view.View;

class UndoClickListener2 implements View.OnClickListener {

    final MainFeedAdapter adapter;
    UndoClickListener2(MainFeedAdapter adapter) {this.adapter = adapter;}

    @Override
    public void onClick(View view) {
        try{
            // The first swiped row's position is read before clearing, because it is the row
            // position that must be redrawn.
            int position = adapter.swipedRows.get(0).position;
            adapter.swipedRows.clear();
            adapter.notifyItemChanged(position);
            // Swiping is re-enabled only when every step succeeded; an empty swiped row list throws
            // first and leaves it unchanged.
            adapter.swipeActive = true;
        } catch (Exception e){}
    }
}
