// Stand-in for Appsee's internal device info (com.appsee, not served): the screen orientation.
package com.appsee;

import android.content.res.Resources;

class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    static DeviceInfo getInstance() {
        return instance;
    }

    int getOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }
}
