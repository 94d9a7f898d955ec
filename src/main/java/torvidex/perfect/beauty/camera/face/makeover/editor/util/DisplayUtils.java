/*
 * Screen geometry helpers. hasNotch compares the system status bar height with 24 dp, dpToPixel
 * converts using the device-wide display density, and logDisplayCutout only logs the cutout that
 * the window insets report.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import util.log.Logger;

public class DisplayUtils {
    public static boolean hasNotch(Context context) {
        int notchHeight = 0;
        // Looks up the platform's status_bar_height dimension by name. If that id is missing (0),
        // the height stays 0 and the method returns false.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            notchHeight = context.getResources().getDimensionPixelSize(identifier);
        }
        Logger.debug("statusBarHeight %s", notchHeight);
        int pixelEquals24dp = DisplayUtils.dpToPixel(24f);
        Logger.debug("dpToPixel 24dp == %s pixel", pixelEquals24dp);
        Logger.debug("notch height on device is %s - %s = %s", notchHeight, pixelEquals24dp, notchHeight - pixelEquals24dp);
        // A status bar taller than 24 dp counts as a notch. At 440 dpi, 24 dp is 66 px, so a 96 px
        // status bar gives true and a 63 px one gives false.
        boolean hasNotch = notchHeight > pixelEquals24dp;
        if (hasNotch) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, notchHeight, 0, 0);
        }
        return hasNotch;
    }

    public static int dpToPixel(float dp) {
        // Resources.getSystem() supplies the device's density, not a context's. densityDpi / 160
        // is the number of pixels per dp, so 24 dp at 480 dpi is 24 × 3 = 72 px, rounded to the
        // nearest int.
        return Math.round(dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
    }

    public static void logDisplayCutout(Activity activity) {
        // Cutout insets exist from API 28 (P). Root insets can be null before the decor view is
        // attached, so each step is null-checked and only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = activity.getWindow().getDecorView();
            WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
            Logger.debug("rootWindowInsets %s", rootWindowInsets);
            if (rootWindowInsets != null) {
                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                Logger.debug("displayCutout %s", displayCutout);
                if (displayCutout != null) {
                    Logger.debug("displayCutout.getBoundingRects %s", displayCutout.getBoundingRects());
                }
            }
        }
    }
}
