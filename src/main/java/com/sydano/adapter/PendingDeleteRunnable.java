package com.sydano.adapter;

/**
 * Deferred decision after a swipe: removes at once when two or more swiped rows are pending, or
 * schedules the delayed delete for a single one.
 */
class PendingDeleteRunnable implements Runnable {
       final SwipeToDeleteCallback swipeCallback;
    PendingDeleteRunnable(SwipeToDeleteCallback swipeCallback) {
        this.swipeCallback = swipeCallback;
    }

    @Override
    public void run() {
        if(swipeCallback.adapter.swipedRows.size()>1){
            // Matching names on the first two entries mean duplicates, so the queue is emptied
            // after one removal.
            if(swipeCallback.adapter.swipedRows.get(0).name.equals(swipeCallback.adapter.swipedRows.get(1).name)){
                swipeCallback.adapter.removeItem(swipeCallback.adapter.swipedRows.get(0).count);
                swipeCallback.adapter.swipedRows.clear();
            }
            else{
                swipeCallback.adapter.removeItem(swipeCallback.adapter.swipedRows.get(0).count);
            }
        }
        else if(swipeCallback.adapter.swipedRows.size()==1){
            swipeCallback.scheduleDelete();
        }

    }
}
