/*
 * Saves the category editor's name, icon and color. In edit mode it updates the existing id;
 * otherwise it inserts a new category, but only if the name is unused. After a save it updates the
 * shared label list, reloads categories, opens the category on the main feed and closes the
 * editor.
 */
package com.sydano.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.sydano.MyApplication;
import com.sydano.adapter.LabelListAdapter;
import com.sydano.database.SmsRepository;

class SaveCategoryClickListener implements android.view.View.OnClickListener {

	final AddNewCategory category;

	SaveCategoryClickListener(AddNewCategory addNewCategory) {
		category = addNewCategory;
	}

	public void onClick(View v) {

		// An exception anywhere in this block skips the remaining steps, including finish, but the
		// tap is still tracked below.
		try {

			if (category.isEditMode) {

				SmsRepository.getInstance(category).updateCategory(category.categoryId, category.nameInput.getText().toString(), category.iconName, category.colorCode);

				LabelListAdapter.getInstance().updateItem(2, category.categoryId, category.nameInput.getText().toString(), category.iconBitmap, category.colorCode, category.iconName);

				Toast.makeText(category, "Category updated Successfully", Toast.LENGTH_LONG).show();
				SmsRepository.getInstance(category).reloadCategories();
				MainFeedScreen.getInstance().openCategory(category.categoryId, category.nameInput.getText().toString(), category.iconName,category.colorCode);
				category.finish();

			} else {

				category.isEditMode = false;

				// Only new categories are checked for a unique name. A name already in use shows a
				// toast and keeps the editor open.
				if (SmsRepository.getInstance(category).countCategoryByName(category.nameInput.getText().toString()) == 0) {

					// The new id is one past the largest stored id, e.g. 7 gives 8. That same
					// value goes to the insert, the label list and openCategory.
					int maxId = SmsRepository.getInstance(category).getMaxCategoryId();

					SmsRepository.getInstance(category).insertCategory(maxId + 1, category.nameInput.getText().toString(), category.iconName, category.colorCode);

					LabelListAdapter.getInstance().updateItem(1, maxId + 1, category.nameInput.getText().toString(), category.iconBitmap, category.colorCode, category.iconName);

					Toast.makeText(category, "Category Added Successfully", Toast.LENGTH_LONG).show();

					SmsRepository.getInstance(category).reloadCategories();

					MainFeedScreen.getInstance().openCategory(maxId + 1, category.nameInput.getText().toString(), category.iconName, category.colorCode);

					category.finish();
				} else {
					Toast.makeText(category, "Category Allready Exist", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception ex) {
		}

		try {
			MyApplication.getInstance().trackEvent("Tap", "Senderfeed Screen", "OK button");
		} catch (Exception ex) {
		}
	}
}
