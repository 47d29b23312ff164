/*
 * Drives the feed's reaction to scrolling. On each idle stop it commits a pending swipe removal,
 * starts loading the next page near the end, toggles the loading spinner and may show the promo
 * coach mark. On every scroll step it hides or shows the FAB by accumulated distance and switches
 * the empty-state views. It reads and writes shared fields on the screen, such as canLoadMore,
 * scrollDistance and fabVisible.
 */
package com.sydano.ui.activity;

import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

class FeedScrollListener extends RecyclerView.OnScrollListener {
    final MainFeedScreen screen;

    FeedScrollListener(MainFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Nothing happens at an idle stop while the left drawer is open.
        if (!screen.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && screen.items.size() > 0) {
                screen.adapter.isScrolling = false;
                // A pending swipe-delete is committed first; paging waits until none are left.
                if (screen.adapter.getSwipedRows().size() > 0) {
                    screen.adapter.removeItem(screen.adapter.getSwipedRows().get(0).position);
                } else {
                    try {
                        int lastCompletelyVisiblePosition = screen.feedLayoutManager.findLastCompletelyVisibleItemPosition();
                        int firstVisibleItemPosition = screen.feedLayoutManager.findFirstVisibleItemPosition();
                        // Paging starts once the last fully visible row is within 40 of the end.
                        // With 100 rows, position 61 or more starts a FeedMoreLoader on the thread
                        // pool.
                        if (screen.canLoadMore && (((screen.items.size() - 40) < lastCompletelyVisiblePosition) && screen.items.size() > 0) && !screen.drawerLayout.isDrawerOpen(Gravity.LEFT)
                                ) {
                            new FeedMoreLoader(screen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                            // canLoadMore is cleared so that later idle stops start no second
                            // loader until it is set true again.
                            screen.canLoadMore = false;
                        }

                        // Progress shows only while more rows load and the very last row is fully visible.
                        if (screen.items.size() - 1 == lastCompletelyVisiblePosition && screen.loadingMore) {
                            screen.refreshProgress.setVisibility(View.VISIBLE);
                        } else {
                            screen.refreshProgress.setVisibility(View.GONE);
                        }

                        // At the top of the feed of a screen that is not paused, a first row with
                        // messageType "-2" triggers maybeShowPromoCoach.
                        if (firstVisibleItemPosition == 0 && !screen.isPaused) {
                            if (screen.items.get(0).messageType.equals("-2")) {
                                screen.maybeShowPromoCoach();
                            }
                        }

                    } catch (Exception ignored) {
                    }

                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        try {
            // scrollDistance accumulates scroll distance in the FAB's current direction; past 25
            // pixels the FAB toggles and the count resets.
            if (screen.fabVisible && screen.scrollDistance > 25) {
                screen.hideFab();
                screen.scrollDistance = 0;
                screen.fabVisible = false;
            } else if (!screen.fabVisible && screen.scrollDistance < -25) {
                screen.showFab();
                screen.scrollDistance = 0;
                screen.fabVisible = true;
                screen.refreshProgress.setVisibility(View.GONE);
            }
            // Only movement in the direction that would toggle the FAB counts: down while it is
            // shown, up while it is hidden.
            if (screen.fabVisible && dy > 0 || (!screen.fabVisible && dy < 0)) {
                screen.scrollDistance += dy;
            }

            // Both the screen's list and the adapter must be empty for the placeholder to show; an
            // empty adapter over a non-empty items list still hides it.
            if (screen.items.size() == 0 && screen.adapter.getItemCount() == 0) {
                screen.placeImage.setVisibility(View.VISIBLE);

                // Category 0 shows the placeholder text; any other category offers the add-sender
                // button and its category tag.
                if (screen.categoryId == 0) {
                    screen.placeText.setVisibility(View.VISIBLE);
                } else {
                    screen.addSenderButton.setVisibility(View.VISIBLE);

                    screen.showCategoryTag();
                }

            } else {
                screen.placeImage.setVisibility(View.GONE);
                screen.addSenderButton.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }
}
