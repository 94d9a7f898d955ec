/*
 * Declares native image-editing operations. Each one takes a native handle as its first argument
 * and returns an int, and the JniTools library is loaded at class initialisation.
 */
package com.velvoro.fix.engine.JniTools;

public class JniTools {


    static {
        // This is the same library that FilterEngine loads. System.loadLibrary ignores later calls
        // that name a library already loaded.
        System.loadLibrary("JniTools");
    }


    public static native int reshapeTool(long handle, int x, int y, int targetX, int targetY, int radius);
    public static native int eyeScaleTool(long handle, int x, int y, int strength);
    public static native int smoothFilterNew(long handle);
    public static native int detailsFilter(long handle);
    public static native int teethWhitenMapImage(long handle, long bitmap);
    public static native int teethWhitenMixing(long handle, long maskSrc, long maskDst, long mapImage);
    public static native int teethWhitenEraseToMask(long handle, long func, float ratio, int x, int y);
    public static native int teethWhitenDrawToMask(long handle, long func, float ratio, int x, int y);
    public static native int teethWhitenMergeMask(long handle, long src, long dst);

    public static native int blurFilter(long handle, long bitmap, long background, float alpha,  float angle, float centerX, float centerY);

}
