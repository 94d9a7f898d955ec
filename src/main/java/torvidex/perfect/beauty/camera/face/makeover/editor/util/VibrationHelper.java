/*
 * Vibrates the device for a given number of milliseconds, choosing the platform call by Android
 * version, and can cancel a running vibration.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrationHelper {


    /**
     * Looked up from the first context passed to vibrate and reused after that; null until then.
     */
    private static Vibrator VIBRATOR;

    public static void vibrate(Context context, int milliseconds) {
        if (VIBRATOR == null) {
            VIBRATOR = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // From API 26 a one-shot effect at the default amplitude is used; older versions take the
        // duration directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VIBRATOR.vibrate(VibrationEffect.createOneShot(milliseconds,
                    VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            VIBRATOR.vibrate(milliseconds);
        }
    }

    /**
     * Does nothing if vibrate was never called.
     */
    public static void cancelVibration() {
        if (VIBRATOR != null) {
            VIBRATOR.cancel();
        }
    }
}
