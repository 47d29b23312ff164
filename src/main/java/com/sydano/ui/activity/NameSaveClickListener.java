/*
 * Checks the typed category name: a non-empty entry is stored on the screen, shown in the name
 * field and toolbar title, and the dialog closes; an empty one marks the field with an error and
 * keeps the dialog open.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.utility.AppUtils;

class NameSaveClickListener implements View.OnClickListener
{
    final NameDialogShowListener parent;

    NameSaveClickListener(NameDialogShowListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final View view) {
        if (!AppUtils.isEmpty(this.parent.text.getText().toString())) {
            this.parent.category.categoryName = this.parent.text.getText().toString();
            this.parent.category.nameInput.setText(this.parent.category.categoryName);
            this.parent.category.toolbarTitle.setText(this.parent.category.categoryName);
            this.parent.category.nameDialog.dismiss();
        }
        else {
            this.parent.text.setError("Name is required!");
        }
    }
}
