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

/**
 * Swipe callback that paints a colored background and a delete icon under a swiped row and removes
 * rows through the adapter's swiped row list.
 */
class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    final MainFeedAdapter adapter;
    int iconMargin;
    Drawable background;
    Drawable deleteIcon;
    boolean initialized;
    boolean swipingRight = false;

    SwipeToDeleteCallback(MainFeedAdapter adapter, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.adapter = adapter;
    }



    /* Initialize Drawables */
    private void initDrawables(){
        // The drawables are rebuilt on every draw call, because nothing ever checks the
        // initialized flag.
        background = new ColorDrawable(Color.RED);
        //Set delete icon
        deleteIcon = ContextCompat.getDrawable(adapter.context,R.drawable.ic_delete_white_48dp);
        // SRC_ATOP tints only the icon's opaque pixels, so its shape stays visible in white.
        deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        //Set margin
        iconMargin = (int)adapter.context.getResources().getDimension(R.dimen.margin_trash_icon);
        initialized = true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Dragging to reorder is never supported.
        return false;
    }

    /**
     * Queues removal of the first swiped row after 3000 ms, which leaves time for undo.
     */
    public void scheduleDelete(){
        try {
            //set the delay for a couple seconds
            adapter.handler.postDelayed(new DeleteFirstRunnable(this), 3000);
        }catch(Exception e){}
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // -1 means the holder is no longer bound to an adapter position.
        int position = viewHolder.getAdapterPosition();
        // these item types cannot be swiped
        if(viewHolder.getItemViewType()==0||viewHolder.getItemViewType() == 2||viewHolder.getItemViewType() == -55){
            return 0;
        }
        else {
            if(position!=-1){
                // The swiped row's color field is kept so that the draw callback can use it as
                // a hex color.
                adapter.swipeColor = MainFeedAdapter.feedItems.get(position).color;
            }
            // With more than five pending swiped rows, further swipes are blocked until the queue
            // drains.
            if (adapter.swipedRows.size() > 5) return 0;
            else
                  return  super.getSwipeDirs(recyclerView, viewHolder);
        }
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                                float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;

        // Only rows being swiped are painted, and type 5 is excluded. The duplicated state test
        // has no further effect.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder.getItemViewType() != 5
                && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            initDrawables();
            try{
                ColorDrawable swipeBackground=new ColorDrawable();
                // Parsing fails when swipeColor is not a valid hex color; the catch then skips
                // drawing for this frame but still moves the row with the finger.
                swipeBackground.setColor(Color.parseColor("#"+adapter.swipeColor));
                // A positive dX means a swipe to the right, so the color fills from the left edge
                // out to the finger.
                if (dX>0) {
                    this.swipingRight=true;

                    swipeBackground.setBounds(itemView.getLeft(),itemView.getTop(),itemView.getLeft()+(int)dX,itemView.getBottom());
                } else {
                    this.swipingRight=false;

                    swipeBackground.setBounds(itemView.getRight()+(int)dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                }
                swipeBackground.draw(canvas);
                //Set position of delete icon
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int iconWidth = deleteIcon.getIntrinsicWidth();
                // The intrinsic width is also used as the height, so the icon is drawn square.
                int iconHeight = deleteIcon.getIntrinsicWidth();
                int deleteIconTop,deleteIconLeft,deleteIconRight;
                if(this.swipingRight){
                    deleteIconLeft=itemView.getLeft()+iconMargin;
                    deleteIconRight=iconWidth+(itemView.getLeft()+iconMargin);
                    // This centers the icon vertically: with a 120 px row and a 48 px icon, top =
                    // (120-48)/2 = 36 px below the row top.
                    deleteIconTop=(itemHeight-iconHeight)/2+itemView.getTop();
                    deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, iconHeight+deleteIconTop);
                }
                else {
                    deleteIconLeft=itemView.getRight()-iconMargin-iconWidth;
                    deleteIconRight=itemView.getRight()-iconMargin;
                    deleteIconTop=(itemHeight-iconHeight)/2+itemView.getTop();
                    deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, iconHeight+deleteIconTop);
                }



                // While the undo view is showing, the trash icon is hidden so the two do not
                // overlap.
                if (itemView.findViewById(R.id.undo).getVisibility() != View.VISIBLE) {
                    deleteIcon.draw(canvas);
                }
                // The offset is pulled 1 px back toward zero before the default translation is
                // applied.
                if(this.swipingRight==true)
                    super.onChildDraw(canvas, recyclerView, viewHolder, dX-1, dY, actionState, isCurrentlyActive);
                else
                    super.onChildDraw(canvas, recyclerView, viewHolder, dX+1, dY, actionState, isCurrentlyActive);
            }catch (Exception e){
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        try{
            // Rows of type 5 are never queued for removal.
            if( viewHolder.getItemViewType()!=5 ) {
                int position = viewHolder.getAdapterPosition();
                ((MainFeedAdapter)adapter.recyclerView.getAdapter()).addSwipedRow(position);
                // With more than two pending swiped rows, one is removed at once. If the first two
                // share a rowId, the whole queue is also dropped.
                if(adapter.swipedRows.size()>2){
                    if(adapter.swipedRows.get(0).rowId.equals(adapter.swipedRows.get(1).rowId)){
                        adapter.removeItem(adapter.swipedRows.get(0).position);
                        adapter.swipedRows.clear();
                    }
                    else
                        adapter.removeItem(adapter.swipedRows.get(0).position);
                }
                else{
                    // A small queue waits 270 ms, letting the swipe animation settle before
                    // deciding what to remove.
                    adapter.handler.postDelayed(new PendingDeleteRunnable(this),270);
                }
            }
        }catch (Exception e){}
    }
}
