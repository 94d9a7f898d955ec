// Stand-in for OpenCV for Android's org.opencv.android.BaseLoaderCallback: a callback bound to a
// context; statuses other than SUCCESS are logged.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    @Override
    public void onManagerConnected(int status) {
        // Only logs; OpenCV's BaseLoaderCallback shows an error dialog and finishes the activity.
        if (status != SUCCESS) Log.e("OpenCVLoader", "OpenCV initialization failed, status " + status);
    }
}
