// Stand-in for Facebook Audience Network's AudienceNetworkAds (com.facebook.ads): SDK start-up.
package com.facebook.ads;

import android.content.Context;

import util.log.Logger;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
        Logger.debug("Audience Network initialized for %s", context.getPackageName());
    }

    static boolean isInitialized() {
        return initialized;
    }
}
