// Stand-in for Appsee's internal recording state (com.appsee, not served): whether a session is
// recording and the time since it started.
package com.appsee;

import android.os.SystemClock;

class TrackerConfig {
    private static final TrackerConfig instance = new TrackerConfig();
    private long sessionStart = -1;

    static TrackerConfig getInstance() {
        return instance;
    }

    synchronized void startSession() {
        sessionStart = SystemClock.uptimeMillis();
    }

    synchronized void stopSession() {
        sessionStart = -1;
    }

    synchronized boolean isRecording() {
        return sessionStart != -1;
    }

    /** Milliseconds since the session started, -1 without a session. */
    synchronized long getSessionTime() {
        return sessionStart == -1 ? -1 : SystemClock.uptimeMillis() - sessionStart;
    }
}
