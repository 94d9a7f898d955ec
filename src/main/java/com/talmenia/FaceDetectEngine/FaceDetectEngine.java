/*
 * Loads the OpenCV and detector native libraries during class initialisation and declares the
 * native create, detect and destroy calls.
 */
package com.talmenia.FaceDetectEngine;

public class FaceDetectEngine {

    static {
        System.loadLibrary("opencv_java3");
        System.loadLibrary("venus_detect");
    }

    public static native long create(String modelPaths);
    public static native int detect(long handle, long imageAddr, byte[] results);
    public static native void destroy(long handle);

}
