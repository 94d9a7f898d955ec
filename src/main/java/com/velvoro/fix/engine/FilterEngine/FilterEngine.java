/*
 * Declares native calls to create a handle and to set or patch image pixels, backed by the
 * JniTools library loaded at class initialisation.
 */
package com.velvoro.fix.engine.FilterEngine;

public class FilterEngine {
    static {
        System.loadLibrary("JniTools");
    }

    public static native long create();
    public static native int setSourceImage(long handle, byte[] image, int width, int height);
    public static native int getPatchImage(long handle, byte[] image, int width, int height, int x, int y, int radius, boolean isUndo);
}
