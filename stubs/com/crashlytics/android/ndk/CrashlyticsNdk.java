// Stand-in for Crashlytics' NDK kit (com.crashlytics.android.ndk, not served): native crash
// reports; there is no native crash handler here, it only takes part in Fabric's start-up.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics-ndk";
    }

    @Override
    public String getVersion() {
        // Fixed text; the real kit returns its version number.
        return "stand-in";
    }
}
