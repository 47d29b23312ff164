/*
 * Runs when deletion of the category is confirmed: it clears the category's senders through the
 * screen, deletes the category in the repository, resets the screen's category, then closes the
 * dialog.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;

import com.sydano.database.SmsRepository;

class DeleteCategoryConfirmListener implements DialogInterface.OnClickListener {
    final DeleteCategoryMenuListener parent;

    DeleteCategoryConfirmListener(DeleteCategoryMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.screen.deleteAllSenders();
        SmsRepository.getInstance(parent.screen).deleteCategory(parent.screen.categoryId);
        parent.screen.resetCategory();
        dialog.dismiss();
    }
}
