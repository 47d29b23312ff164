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
            if(swipeCallback.adapter.swipedRows.get(0).rowId.equals(swipeCallback.adapter.swipedRows.get(1).rowId)){
                swipeCallback.adapter.removeItem(swipeCallback.adapter.swipedRows.get(0).position);
                swipeCallback.adapter.swipedRows.clear();
            }
            else{
                swipeCallback.adapter.removeItem(swipeCallback.adapter.swipedRows.get(0).position);
            }
        }
        else if(swipeCallback.adapter.swipedRows.size()==1){
            swipeCallback.scheduleDelete();
        }

    }
}
