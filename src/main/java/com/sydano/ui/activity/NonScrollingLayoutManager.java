/*
 * Vertical list layout for RecyclerView. Because predictive animations are off, RecyclerView skips
 * its pre-layout pass after adapter changes.
 */
package com.sydano.ui.activity;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose overridden supportsPredictiveItemAnimations() always returns false.
 */
class NonScrollingLayoutManager extends LinearLayoutManager {
    public NonScrollingLayoutManager(Context context) {
        super(context);
    }
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
