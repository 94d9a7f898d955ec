// Stand-in for Appsee's internal touch session (com.appsee, not served): time of the last touch.
package com.appsee;

import android.os.SystemClock;

class TouchSession {
    private static final TouchSession instance = new TouchSession();
    private volatile long lastTouch = -1;

    static TouchSession getInstance() {
        return instance;
    }

    void notifyTouch() {
        lastTouch = SystemClock.uptimeMillis();
    }
}
