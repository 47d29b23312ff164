package com.sydano.adapter;

/**
 * Deferred decision after a swipe: removes at once when two or more replies are pending, or
 * schedules the delayed delete for a single one.
 */
class PendingDeleteRunnable implements Runnable {
       final SwipeToDeleteCallback swipeCallback;
    PendingDeleteRunnable(SwipeToDeleteCallback swipeCallback) {
        this.swipeCallback = swipeCallback;
    }

    @Override
    public void run() {
        if(swipeCallback.adapter.replies.size()>1){
            // Matching names on the first two entries mean duplicates, so the queue is emptied
            // after one removal.
            if(swipeCallback.adapter.replies.get(0).rowId.equals(swipeCallback.adapter.replies.get(1).rowId)){
                swipeCallback.adapter.removeItem(swipeCallback.adapter.replies.get(0).position);
                swipeCallback.adapter.replies.clear();
            }
            else{
                swipeCallback.adapter.removeItem(swipeCallback.adapter.replies.get(0).position);
            }
        }
        else if(swipeCallback.adapter.replies.size()==1){
            swipeCallback.scheduleDelete();
        }

    }
}
