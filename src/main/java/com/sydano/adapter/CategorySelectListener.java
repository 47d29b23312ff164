/*
 * Callback that receives the chosen category along with the adapter's mode.
 */
package com.sydano.adapter;

import com.sydano.model.ThreadInfo;

public interface CategorySelectListener {
    void onCategorySelected(int mode, ThreadInfo category);
}
