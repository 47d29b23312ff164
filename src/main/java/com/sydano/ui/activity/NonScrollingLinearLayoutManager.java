package com.sydano.ui.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager that overrides b() to return false.
 */
class NonScrollingLinearLayoutManager extends LinearLayoutManager {
    public NonScrollingLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean b() {
        return false;
    }
}
