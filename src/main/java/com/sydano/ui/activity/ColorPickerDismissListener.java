/*
 * Reapplies the editor's saved color to the icon preview each time the color dialog closes, both
 * on cancel and after a pick closes it. A blank colorCode leaves the preview as it is.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.sydano.R;
import com.sydano.utility.AppUtils;

class ColorPickerDismissListener implements DialogInterface.OnDismissListener {

	final ColorPickerClickListener parent;

	ColorPickerDismissListener(ColorPickerClickListener colorPickerClickListener) {
		parent = colorPickerClickListener;
	}

	public void onDismiss(DialogInterface dialog) {

		if (!AppUtils.isBlank(parent.category.colorCode)) {
			Drawable background = parent.category.iconPreview.getBackground();
			if (background instanceof ShapeDrawable) {
				((ShapeDrawable) background).getPaint().setColor(Color.parseColor("#" + parent.category.colorCode));
			} else if (background instanceof GradientDrawable) {
				((GradientDrawable) background).setColor(Color.parseColor("#" + parent.category.colorCode));
			}
			// After the tint, the preview background is replaced with the chooser circle drawable,
			// as in the item-click path.
			parent.category.iconPreview.setBackground(parent.category.getResources().getDrawable(R.drawable.icon_chooser_circle));
		}
	}
}
