/*
 * Runs 500 ms after a category-24 tap and asks the repository to touch category 24's time, using
 * the adapter's context.
 */
package com.sydano.adapter;

import com.sydano.database.SmsRepository;

class CategoryRefreshRunnable  implements Runnable {
    final ActionClickListener clickListener;

    CategoryRefreshRunnable(ActionClickListener clickListener) {  this.clickListener = clickListener;  }

    @Override
    public void run() {
        SmsRepository.getInstance(clickListener.adapter.context).touchCategoryTime(24);
    }

}
