/*
 * Cancel in the name dialog closes the dialog, and when the category still has no saved name it
 * also finishes the category screen.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.utility.AppUtils;

class NameCancelClickListener implements View.OnClickListener
{
    final NameDialogShowListener parent;

    NameCancelClickListener(NameDialogShowListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final View view) {
        this.parent.category.nameDialog.dismiss();
        if (AppUtils.isEmpty(this.parent.category.categoryName)) {
            this.parent.category.finish();
        }
    }
}
