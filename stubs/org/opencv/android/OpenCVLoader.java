// Stand-in for OpenCV for Android's org.opencv.android.OpenCVLoader: loads the natives of the desktop
// org.openpnp:opencv package (the library "opencv_java3" of the device build can't be had).
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {
    private static boolean loaded;

    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                android.util.Log.e("OpenCVLoader", "cannot load OpenCV natives", e);
            }
        }
        return loaded;
    }

    /** No OpenCV Manager here: loads directly and reports the result to the callback. */
    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        // The callback runs before this returns, unlike OpenCV's asynchronous OpenCV Manager
        // binding.
        callback.onManagerConnected(initDebug() ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return true;
    }
}
