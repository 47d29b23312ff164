package com.sydano.adapter;

/**
 * Redraws one row, then removes the first swiped row, if any.
 */
class RefreshItemRunnable implements Runnable {
        final MainFeedAdapter adapter;
        final int position;
    RefreshItemRunnable(MainFeedAdapter adapter, int position) {this.adapter = adapter;
        this.position = position;}

    @Override
    public void run() {
        adapter.notifyItemChanged(position);
        // Both the null check and the size check are needed, since get(0) on an empty list throws.
        if(adapter.getSwipedRows()!=null&&adapter.getSwipedRows().size()>0)
            adapter.removeItem(adapter.getSwipedRows().get(0).position);

    }
}
