/*
 * Handles a tap on a color in the category color grid. It tints the icon preview, stores the
 * picked hex code on the editor, recolors the toolbar and a darker status bar, and then closes the
 * dialog. It reaches the editor and toolbar through the ColorPickerClickListener that built the
 * grid, and reads the codes from the adapter that listener installed.
 */
package com.sydano.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.sydano.MyApplication;
import com.sydano.R;

class ColorItemClickListener implements AdapterView.OnItemClickListener {

	final ColorPickerClickListener parent;

	ColorItemClickListener(ColorPickerClickListener colorPickerClickListener) {
		parent = colorPickerClickListener;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		try {

			Drawable background = parent.category.iconPreview.getBackground();

			if (background instanceof ShapeDrawable) {
				((ShapeDrawable) background).getPaint().setColor(Color.parseColor("#" + parent.category.colorAdapter.colors.get(position)));
			} else if (background instanceof GradientDrawable) {
				((GradientDrawable) background).setColor(Color.parseColor("#" + parent.category.colorAdapter.colors.get(position)));
			}

			parent.category.iconPreview.setBackground(parent.category.getResources().getDrawable(R.drawable.icon_chooser_circle));
			// colorCode is stored only if every step above succeeds; otherwise the previous code
			// stays and the toolbar block below uses it.
			parent.category.colorCode = (String) parent.category.colorAdapter.colors.get(position);

		} catch (Exception ex) {
		}

		try {

			parent.toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + parent.category.colorCode)));

			// The code is parsed as bare hex with no "#", e.g. "3F51B5". An eight-digit code above
			// 7FFFFFFF overflows int and throws, which leaves the status bar unchanged after the
			// toolbar is already recolored.
			int color = Integer.parseInt(parent.category.colorCode, 16);

			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			// Scaling value by 0.8 darkens the color, e.g. a value of 0.71 becomes 0.57.
			hsv[2] *= 0.8f; // value component
			color = Color.HSVToColor(hsv);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				parent.category.getWindow().setStatusBarColor(color);
			}

		} catch (Exception ex) {}

		parent.category.colorDialog.dismiss();

		try {
			MyApplication.getInstance().trackEvent("Tap","Senderfeed Screen","To choolse color");
		} catch (Exception ex) {}
	}
}
