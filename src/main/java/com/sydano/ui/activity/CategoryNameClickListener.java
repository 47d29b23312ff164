/*
 * Opens the category editor's name prompt on tap, then records the tap; any exception from the
 * analytics call is ignored, so the prompt has already opened whatever happens.
 */
package com.sydano.ui.activity;

import android.view.View;

import com.sydano.MyApplication;

class CategoryNameClickListener implements android.view.View.OnClickListener {

    final AddNewCategory category;

    CategoryNameClickListener(AddNewCategory addNewCategory) {
        category = addNewCategory;
    }

    public void onClick(View v) {

        category.promptForName();

        try {
            MyApplication.getInstance().trackEvent("Tap","Senderfeed Screen","To enter name");
        } catch (Exception ex) {
        }
    }
}
