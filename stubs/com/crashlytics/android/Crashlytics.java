// Stand-in for Crashlytics (com.crashlytics.android, not served): its static log calls go to the
// core kit built here, which records them through util.log.Logger.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static Crashlytics instance;
    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        // This is a fixed value here; the real kit reports its SDK version.
        return "stand-in";
    }

    private static synchronized CrashlyticsCore core() {
        if (instance == null) instance = new Builder().build();
        return instance.core;
    }

    public static void log(String msg) {
        core().log(Log.DEBUG, "Crashlytics", msg);
    }

    public static void log(int priority, String tag, String msg) {
        core().log(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        core().logException(throwable);
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            Crashlytics kit = new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
            synchronized (Crashlytics.class) {
                instance = kit;
            }
            return kit;
        }
    }
}
