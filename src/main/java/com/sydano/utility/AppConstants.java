package com.sydano.utility;

import android.content.Context;
import android.util.TypedValue;

/**
 * Shared constants and unit conversion.
 */
public class AppConstants {
    /** Contacts/personal category id. */
    public static final int contactsCategoryId = 26;

    /** dp to whole pixels for the context's screen density. */
    public static int dipToPixels(int dp, Context context) {
        // 16 dp at density 2.0 gives 32 px; 3 dp at 1.5 gives 4.5, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
