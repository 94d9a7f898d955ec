// Stand-in for Appsee's internal recording guard (com.appsee, not served): while a view marked as
// sensitive is on screen, touches are not recorded.
package com.appsee;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

class RecordingGuard {
    private static final RecordingGuard instance = new RecordingGuard();
    private final Set<View> sensitiveViews = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    static RecordingGuard getInstance() {
        return instance;
    }

    void addSensitiveView(View view) {
        sensitiveViews.add(view);
    }

    boolean isEnabled() {
        return !sensitiveViews.isEmpty();
    }

    boolean isBlocked() {
        synchronized (sensitiveViews) {
            for (View view : sensitiveViews) {
                if (view.isShown()) return true;
            }
        }
        return false;
    }
}
