// Stand-in for the Facebook SDK, which is not served here: starting it does nothing and reaches no
// network.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
