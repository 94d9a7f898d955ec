// Stand-in for the Facebook SDK's start-up (com.facebook.FacebookSdk): facebook-core needs a
// Facebook app id and an unserved support library, so here it only keeps the application context.
package com.facebook;

import android.content.Context;

import util.log.Logger;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Logger.debug("FacebookSdk initialized for %s", applicationContext.getPackageName());
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
