/*
 * Drives drag-to-reorder for the drawer's category list, with ItemTouchHelper calling these
 * callbacks. The movement flags allow vertical drags only. onMove swaps entries in the fragment's
 * shared categoryList when both ends are movable, and onChildDraw tints the dragged row. clearView
 * restores the row, refreshes the adapter and saves the new order through the repository. Swiping
 * does nothing.
 */
package com.sydano.ui.fragments;

import android.graphics.Canvas;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.widget.LinearLayout;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.database.SmsRepository;
import com.sydano.model.ThreadInfo;

import java.util.Collections;

class DrawerItemTouchCallback extends ItemTouchHelper.Callback {

	DrawerItemTouchCallback(SlidingDrawerFragment fragment) {
		this.fragment = fragment;
	}

	// Items with the reserved values -1, -2, -3 and -6 cannot be dragged
	@Override
	public int getMovementFlags(RecyclerView recyclerview, RecyclerView.ViewHolder viewholder) {
		// Reads the categoryId at the holder's current adapter position in the fragment's list, so
		// the list and the adapter must stay in step.
		int count = ((ThreadInfo) fragment.categoryList.get(viewholder
				.getAdapterPosition())).categoryId;
		int flags;
		if (count != -1&& count != -2&& count != -3&& count != -6)
			flags = makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
		else
			flags = 0;
		
		return flags;
	}

	/**
	 * The row turns light grey while being dragged and white in any other action state. The row
	 * must contain a view with id full123.
	 */
	public void onChildDraw(Canvas canvas, RecyclerView recyclerview,
			RecyclerView.ViewHolder viewholder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		super.onChildDraw(canvas, recyclerview, viewholder, dX, dY, actionState, isCurrentlyActive);
		LinearLayout rowLayout = viewholder.itemView
				.findViewById(R.id.full123);
		if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
			rowLayout.setBackgroundColor(fragment.getActivity().getResources()
					.getColor(R.color.light_grey));
		} else {
			rowLayout.setBackgroundColor(fragment.getActivity().getResources()
					.getColor(R.color.white));
		}
		
	}

	/**
	 * Called by ItemTouchHelper after onMove returns true. It resets the row to white and tells
	 * the adapter to animate the move between the two positions.
	 */
	@Override
	public void onMoved(RecyclerView recyclerview, RecyclerView.ViewHolder viewholder, int fromPos,
			RecyclerView.ViewHolder target, int toPos, int x, int y) {
		LinearLayout rowLayout = viewholder.itemView
				.findViewById(R.id.full123);
		rowLayout.setBackgroundColor(fragment.getActivity().getResources()
				.getColor(R.color.white));
		fragment.adapter.notifyItemMoved(viewholder.getAdapterPosition(),
				target.getAdapterPosition());
	}

	public void onSwiped(RecyclerView.ViewHolder viewholder, int i) {

	}

	public boolean onMove(RecyclerView recyclerview, RecyclerView.ViewHolder viewholder,
			RecyclerView.ViewHolder target) {
		int targetPosition = target.getAdapterPosition();
		int sourcePosition = viewholder.getAdapterPosition();
		
		// Example: dragging a movable item onto a category whose id is -2 skips the swap, so the
		// list stays unchanged and false is returned.
		int targetCount = ((ThreadInfo) fragment.categoryList.get(targetPosition)).categoryId;
		if(targetCount != -1 && targetCount != -2 && targetCount != -3 && targetCount != -6)
		{
			int sourceCount = ((ThreadInfo) fragment.categoryList.get(sourcePosition)).categoryId;
			if(sourceCount != -1 && sourceCount != -2 && sourceCount != -3 && sourceCount != -6)
			{
				// Only the backing list is swapped here; the adapter is told about the move in
				// onMoved.
				Collections.swap(fragment.categoryList,
						viewholder.getAdapterPosition(),
						target.getAdapterPosition());
				return true;
			}
		}
		
		// Redraws the target row when the move is refused.
		fragment.adapter.notifyItemChanged(targetPosition);
		return false;
		
	}

	@Override
	public void clearView(RecyclerView recyclerview, RecyclerView.ViewHolder viewholder) {
		super.clearView(recyclerview, viewholder);
		LinearLayout rowLayout = viewholder.itemView
				.findViewById(R.id.full123);
		rowLayout.setBackgroundColor(fragment.getActivity().getResources()
				.getColor(R.color.white));
		// Runs when the drag interaction ends. The full list, with all its swaps, is then written
		// through updateCategoryOrder, so the stored order follows categoryList.
		fragment.adapter.notifyDataSetChanged();
		SmsRepository repository=SmsRepository.getInstance(fragment.getActivity());
		repository.updateCategoryOrder(fragment.categoryList);
		
		try
		{
		MyApplication.getInstance().trackEvent("Swip", "Mainfeed Menu Drawer", "Swiped Drawer item");
		}catch (Exception e){}
		
	}
	
	final SlidingDrawerFragment fragment;
}
