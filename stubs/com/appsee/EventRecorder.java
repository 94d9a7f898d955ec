// Stand-in for Appsee's internal event recorder (com.appsee, not served): notes each touch event.
package com.appsee;

import android.view.MotionEvent;
import android.view.View;

class EventRecorder {
    private static final EventRecorder instance = new EventRecorder();

    static EventRecorder getInstance() {
        return instance;
    }

    void recordEvent(MotionEvent event, View target) {
        Logger.logFormatted(1, "touch event %s on %s", event.getActionMasked(), target);
    }
}
