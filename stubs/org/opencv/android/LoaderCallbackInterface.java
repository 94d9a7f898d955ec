// Stand-in for OpenCV for Android's org.opencv.android.LoaderCallbackInterface (not served; the desktop
// org.openpnp:opencv has no org.opencv.android package): the status codes the loader reports.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
