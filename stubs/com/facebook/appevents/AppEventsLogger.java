// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents): instead of sending app
// events to Facebook it records them through util.log.Logger.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import util.log.Logger;

public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    public static void activateApp(Application application) {
        if (!FacebookSdk.isInitialized()) {
            // The real SDK throws FacebookException with this message; this stub throws
            // IllegalStateException.
            throw new IllegalStateException("The Facebook sdk must be initialized before calling activateApp");
        }
        Logger.info("facebook app event: activate %s", application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Logger.info("facebook app event (%s): %s %s", packageName, eventName, parameters);
    }
}
