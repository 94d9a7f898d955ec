/*
 * Builds a static SparseIntArray once, at class load, keyed by the four Surface rotation
 * constants: ROTATION_0 maps to 90, ROTATION_90 to 0, ROTATION_180 to 270 and ROTATION_270 to 180.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import android.util.SparseIntArray;
import android.view.Surface;

public class OrientationTable {
    private final static SparseIntArray rotationByIndex = new SparseIntArray();

    static {
        // append suits keys added in ascending order, as the ROTATION constants are here.
        rotationByIndex.append(Surface.ROTATION_0, 90);
        rotationByIndex.append(Surface.ROTATION_90, 0);
        rotationByIndex.append(Surface.ROTATION_180, 270);
        rotationByIndex.append(Surface.ROTATION_270, 180);
    }

    // Always throws a NullPointerException.
    public void reset() {
        throw null;
    }

    // Always throws a NullPointerException.
    public void dispose() {
        throw null;
    }

    // Always throws a NullPointerException.
    public void release() {
        throw null;
    }
}
