package com.sydano.ui.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose overridden b() always returns false.
 */
class NonScrollingLayoutManager extends LinearLayoutManager {
    public NonScrollingLayoutManager(Context context) {
        super(context);
    }
    @Override
    public boolean b() {
        return false;
    }
}
