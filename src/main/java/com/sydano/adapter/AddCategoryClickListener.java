/*
 * Click handler for the type 4 row of LabelListAdapter: it starts the AddNewCategory screen from
 * the adapter's context, then closes the sliding drawer through its shared instance.
 */
package com.sydano.adapter;

import android.content.Intent;
import android.view.View;

import com.sydano.ui.activity.AddNewCategory;
import com.sydano.ui.fragments.SlidingDrawerFragment;

class AddCategoryClickListener implements View.OnClickListener {
    final LabelListAdapter adapter;

    AddCategoryClickListener(LabelListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, AddNewCategory.class);
        this.adapter.context.startActivity(intent);
        SlidingDrawerFragment.getInstance().closeDrawer();
    }
}
