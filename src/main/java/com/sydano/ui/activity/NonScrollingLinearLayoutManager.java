package com.sydano.ui.activity;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager that overrides supportsPredictiveItemAnimations() to return false.
 */
class NonScrollingLinearLayoutManager extends LinearLayoutManager {
    public NonScrollingLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
