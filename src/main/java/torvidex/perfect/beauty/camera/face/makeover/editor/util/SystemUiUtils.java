/*
 * Puts a dialog's window into immersive full-screen mode by setting system UI flags on its decor
 * view. A dialog without a window is left alone.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import util.log.Logger;

public class SystemUiUtils {
    public static void hideSystemUI(Dialog dialog) {
        Logger.debug("hideSystemUI in dialog: %s", dialog.getClass().getSimpleName());
        Window window = dialog.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // The LAYOUT flags let content draw behind the bars, so it does not jump when they
            // hide. IMMERSIVE keeps the bars hidden until the user swipes from an edge, instead of
            // showing them on any touch.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
