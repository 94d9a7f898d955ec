/*
 * Reports whether the device runs Ice Cream Sandwich (API 14) or later.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import android.os.Build;

public class VersionUtils {


    public static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

}
