package com.sydano.adapter;

/**
 * Delayed removal of the first swiped row; if undo has already emptied the queue, it does
 * nothing.
 */
class DeleteFirstRunnable implements Runnable {
    final SwipeToDeleteCallback swipeCallback;
    DeleteFirstRunnable(SwipeToDeleteCallback swipeCallback) {
        this.swipeCallback = swipeCallback;
    }

    @Override
    public void run() {
        if(swipeCallback.adapter.swipedRows.size()>0){
            swipeCallback.adapter.removeItem(swipeCallback.adapter.swipedRows.get(0).position);
        }

    }
}
