/*
 * Builds and shows a new color dialog on each tap. The dialog holds a grid bound to the editor's
 * loaded color codes, an item listener that applies a pick, and a dismiss listener that reapplies
 * the stored color. It is kept on the editor as colorDialog so the item listener can close it.
 */
package com.sydano.ui.activity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.sydano.R;
import com.sydano.adapter.ColorGridAdapter;

class ColorPickerClickListener implements android.view.View.OnClickListener {

	final AddNewCategory category;
	final Toolbar toolbar;

	ColorPickerClickListener(AddNewCategory addNewCategory, Toolbar activityToolbar) {
		category = addNewCategory;
		toolbar = activityToolbar;
	}

	public void onClick(View v) {

		LayoutInflater factory = LayoutInflater.from(category);
		final View view = factory.inflate(R.layout.gridview_icon_choose, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(category);
		builder.setView(view);
		GridView gridview = view.findViewById(R.id.gridview);

		// With no loaded codes the grid gets no adapter, so there is nothing to pick and only the
		// cancel button closes the dialog.
		if (category.colorCodes != null && category.colorCodes.size() > 0) {
			category.colorAdapter = new ColorGridAdapter(category, category.colorCodes);
			gridview.setAdapter(category.colorAdapter);
		}

		gridview.setOnItemClickListener(new ColorItemClickListener(this));

		builder.setTitle("Color").setPositiveButton(android.R.string.cancel, null);
		category.colorDialog = builder.create();
		category.colorDialog.setOnDismissListener(new ColorPickerDismissListener(this));

		category.colorDialog.show();

	}
}
