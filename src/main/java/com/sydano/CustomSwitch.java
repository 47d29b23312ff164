package com.sydano;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Switch;

public class CustomSwitch extends Switch {
    public CustomSwitch(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public CustomSwitch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomSwitch(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean z) {
        super.setChecked(z);
        tintThumbAndTrack(z);
    }

    // On: white thumb and track. Off: light grey thumb on a black track.
    private void tintThumbAndTrack(boolean z) {
        // Thumb and track drawables are only tinted on API 16 and above.
        if (Build.VERSION.SDK_INT >= 16) {
            int argb;
            int argb2;
            if (z) {
                argb = Color.argb(255, 255, 255, 255);
                argb2 = argb;
            } else {
                argb = Color.argb(255, 236, 236, 236);
                argb2 = Color.argb(255, 0, 0, 0);
            }
            // Either drawable can be null, for example before inflation finishes; the tint is then
            // skipped.
            try {
                getThumbDrawable().setColorFilter(argb, PorterDuff.Mode.MULTIPLY);
                getTrackDrawable().setColorFilter(argb2, PorterDuff.Mode.MULTIPLY);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
