/*
 * Runs whenever the icon dialog closes, by a pick or by cancel, and shows the category's current
 * iconBitmap in its image view with a fixed dark grey tint.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;

class IconDialogDismissListener implements DialogInterface.OnDismissListener
{
    final IconChooseClickListener parent;

    IconDialogDismissListener(IconChooseClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        this.parent.category.iconImage.setImageBitmap(this.parent.category.iconBitmap);
        // Each color row of the matrix has scale 0 and a constant offset: 0x420000/65535,
        // 0x4200/255 and 0x42 all give 66 by integer division.
        final int iconColor = Color.parseColor("#424242");
        // Tints the chosen icon with the given color, keeping its alpha
        this.parent.category.iconImage.setColorFilter(new ColorMatrixColorFilter(new float[] { 0.0f, 0.0f, 0.0f, 0.0f, (iconColor & 0xFF0000) / 65535, 0.0f, 0.0f, 0.0f, 0.0f, (iconColor & 0xFF00) / 255, 0.0f, 0.0f, 0.0f, 0.0f, iconColor & 0xFF, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f }));
    }
}
