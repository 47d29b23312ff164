/*
 * A Switch whose setChecked also recolors the thumb and track drawables with a multiply color
 * filter, so their colors follow the checked state; the three constructors just pass through to
 * Switch.
 */
package com.sydano;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Switch;

public class CustomSwitch extends Switch {
    public CustomSwitch(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public CustomSwitch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomSwitch(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        tintThumbAndTrack(checked);
    }

    // On: white thumb and track. Off: light grey thumb on a black track.
    private void tintThumbAndTrack(boolean checked) {
        // Tinting runs only on API 16 and above; on older versions the drawables keep their
        // default colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int thumbColor;
            int trackColor;
            if (checked) {
                thumbColor = Color.argb(255, 255, 255, 255);
                trackColor = thumbColor;
            } else {
                thumbColor = Color.argb(255, 236, 236, 236);
                trackColor = Color.argb(255, 0, 0, 0);
            }
            try {
                // MULTIPLY with white leaves a drawable's own colors as they are, while black
                // turns the off track fully black.
                getThumbDrawable().setColorFilter(thumbColor, PorterDuff.Mode.MULTIPLY);
                getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
