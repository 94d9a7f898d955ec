package torvidex.perfect.beauty.camera.face.makeover.editor.filter;

import android.os.Build;

public class DeviceUtils {

    /**
     * Activity.isDestroyed exists from API 17 (Jelly Bean MR1) on.
     */
    public static boolean supportsIsDestroyed() {
        // False below API 17, where Activity.isDestroyed is missing and calling it would throw.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
