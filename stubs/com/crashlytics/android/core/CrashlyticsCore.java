// Stand-in for Crashlytics' core kit (com.crashlytics.android.core, not served): crash logging,
// recorded through util.log.Logger unless disabled.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;
import util.log.Logger;

public class CrashlyticsCore extends Kit {
    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics-core";
    }

    @Override
    public String getVersion() {
        // This is a fixed value here; the real kit reports its SDK version.
        return "stand-in";
    }

    public void log(int priority, String tag, String msg) {
        if (!disabled) Logger.info("crashlytics %d %s: %s", priority, tag, msg);
    }

    public void logException(Throwable throwable) {
        if (!disabled) Logger.error(throwable, "crashlytics: non-fatal");
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            this.disabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
