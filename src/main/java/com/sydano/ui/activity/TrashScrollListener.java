/*
 * Scroll listener for the trash list that handles paging and the empty state. When scrolling
 * stops, it either removes the first pending undo row or, while hasMore is set, starts a
 * MoreFeedLoadTask as the user nears the end; it shows a spinner at the last row while a load
 * runs. Each scroll also switches between the empty state and the list controls.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.sydano.R;
import com.sydano.model.NamedCount;

class TrashScrollListener extends RecyclerView.OnScrollListener {
    final Trash trash;

    TrashScrollListener(Trash trash) {
        super();
        this.trash = trash;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && trash.items.size() > 0) {
            // A pending undo entry comes first: its row is removed and no page load is tried on
            // this stop.
            if (trash.adapter.getUndoList().size() > 0) {
                NamedCount undoEntry = (NamedCount) trash.adapter.getUndoList().get(0);
                trash.adapter.removeItem(undoEntry.position);
            } else
                try {
                    // Load the next page once the list nears its end.
                    int lastPos = trash.layoutManager.findLastCompletelyVisibleItemPosition();
                    // Loads begin 40 rows before the end: with 55 items, any last visible position
                    // above 15 starts the next page.
                    if (trash.hasMore && trash.items.size() - 40 < lastPos) {
                        trash.moreLoadTask = new MoreFeedLoadTask(trash);
                        trash.moreLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                        // Clearing hasMore stops a second task until this one's onPostExecute
                        // decides whether more pages exist.
                        trash.hasMore = false;
                    }
                    // The spinner shows only when the very last row is fully visible and a load is
                    // still running.
                    if (trash.items.size() - 1 == lastPos && trash.isLoadingMore) {
                        trash.loadingIcon.setVisibility(View.VISIBLE);
                        trash.loadingIcon.startAnimation(AnimationUtils.loadAnimation(trash, R.anim.rotating_refresh));
                    } else
                        trash.loadingIcon.setVisibility(View.GONE);
                } catch (Exception e) {
                    // Any failure here stops the spinner's animation.
                    trash.loadingIcon.clearAnimation();
                }
        }
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        try {
            // The list counts as empty only when both the shared items and the adapter have no
            // rows.
            if (trash.items.size() == 0 && trash.adapter.getItemCount() == 0) {
                trash.updateEmptyState();
            } else {
                trash.emptyView.setVisibility(View.GONE);
                trash.listHint.setVisibility(View.GONE);
                trash.clearButton.show();
            }
        } catch (Exception ignored) {
        }
    }
}
