// Stand-in for the Facebook SDK (app events), which is not served here: remembers the application
// activated for app-event logging and reaches no network.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    private static Application activatedApp;

    public static void activateApp(Application application) {
        activatedApp = application;
    }

    public static Application getActivatedApp() {
        return activatedApp;
    }
}
