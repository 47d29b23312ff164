// Stand-in for the Facebook SDK (app events), which is not served here: activating app-event logging
// does nothing and reaches no network.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
