// Stand-in for the Appsee session-recording SDK (com.appsee.Appsee, not served): start and stop
// open and close a recording session, sensitive views are kept by the recording guard. Nothing is
// uploaded anywhere.
package com.appsee;

import android.view.View;

public class Appsee {
    public static void start() {
        TrackerConfig.getInstance().startSession();
    }

    public static void stop() {
        TrackerConfig.getInstance().stopSession();
    }

    public static void markViewAsSensitive(View view) {
        RecordingGuard.getInstance().addSensitiveView(view);
    }
}
