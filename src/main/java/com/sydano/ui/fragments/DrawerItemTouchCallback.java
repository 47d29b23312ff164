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

/**
 * Lets users drag drawer categories to reorder them; the order is saved when the drag ends.
 */
class DrawerItemTouchCallback extends ItemTouchHelper.Callback {

	DrawerItemTouchCallback(SlidingDrawerFragment fragment) {
		this.fragment = fragment;
	}

	// Items with the reserved values -1, -2, -3 and -6 cannot be dragged
	@Override
	public int getMovementFlags(RecyclerView recyclerview, RecyclerView.ViewHolder viewholder) {
		int count = ((ThreadInfo) fragment.feedList.get(viewholder
				.getAdapterPosition())).categoryId;
		int flags;
		// Only vertical drags (up and down) are allowed; swiping is never enabled.
		if (count != -1&& count != -2&& count != -3&& count != -6)
			flags = makeFlag(2, 3);
		else
			flags = 0;
		
		return flags;
	}

	public void onChildDraw(Canvas canvas, RecyclerView recyclerview,
			RecyclerView.ViewHolder viewholder, float f, float f1, int i, boolean flag) {
		super.onChildDraw(canvas, recyclerview, viewholder, f, f1, i, flag);
		LinearLayout linearlayout = (LinearLayout) viewholder.itemView
				.findViewById(R.id.full123);
		// State 2 is an active drag, which gets the grey highlight; every other state resets to
		// white.
		if (i == 2) {
			linearlayout.setBackgroundColor(fragment.getActivity().getResources()
					.getColor(R.color.light_grey));
		} else {
			linearlayout.setBackgroundColor(fragment.getActivity().getResources()
					.getColor(R.color.white));
		}
		
	}

	@Override
	public void onMoved(RecyclerView recyclerview, RecyclerView.ViewHolder viewholder, int i,
			RecyclerView.ViewHolder viewholder1, int j, int k, int l) {
		LinearLayout linearlayout = (LinearLayout) viewholder.itemView
				.findViewById(R.id.full123);
		linearlayout.setBackgroundColor(fragment.getActivity().getResources()
				.getColor(R.color.white));
		fragment.adapter.notifyItemMoved(viewholder.getAdapterPosition(),
				viewholder1.getAdapterPosition());
	}

	public void onSwiped(RecyclerView.ViewHolder viewholder, int i) {

	}

	/**
	 * Swaps only when neither end is a reserved item; otherwise the target row is redrawn and the
	 * move is refused.
	 */
	public boolean onMove(RecyclerView recyclerview, RecyclerView.ViewHolder viewholder,
			RecyclerView.ViewHolder viewholder1) {
		int targetPosition = viewholder1.getAdapterPosition();
		int sourcePosition = viewholder.getAdapterPosition();
		
		int count = ((ThreadInfo) fragment.feedList.get(targetPosition)).categoryId;
		if(count != -1 && count != -2 && count != -3 && count != -6)
		{
			int count1 = ((ThreadInfo) fragment.feedList.get(sourcePosition)).categoryId;
			if(count1 != -1 && count1 != -2 && count1 != -3 && count1 != -6)
			{
				Collections.swap(fragment.feedList,
						viewholder.getAdapterPosition(),
						viewholder1.getAdapterPosition());
				return true;
			}
		}
		
		fragment.adapter.notifyItemChanged(targetPosition);
		return false;
		
	}

	@Override
	public void clearView(RecyclerView recyclerview, RecyclerView.ViewHolder viewholder) {
		super.clearView(recyclerview, viewholder);
		LinearLayout linearlayout = (LinearLayout) viewholder.itemView
				.findViewById(R.id.full123);
		linearlayout.setBackgroundColor(fragment.getActivity().getResources()
				.getColor(R.color.white));
		// The new order is written to the repository only once the drag ends, not on each swap.
		fragment.adapter.notifyDataSetChanged();
		SmsRepository repository=SmsRepository.getInstance(fragment.getActivity());
		repository.updateCategoryOrder(fragment.feedList);
		
		try
		{
		MyApplication.getInstance().trackEvent("Swip", "Mainfeed Menu Drawer", "Swiped Drawer item");
		}catch (Exception e){}
		
	}
	
	final SlidingDrawerFragment fragment;
}
