/*
 * A dialog set up entirely in its constructor: a transparent, lightly dimmed, untitled window 80%
 * of the display wide with a bottom entry animation. Either button closes it, and the upgrade
 * button first calls the caller's listener.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class NoCreditsDialog extends Dialog {

    public static interface UpgradeListener {
        public void onUpgrade();
    }

    private UpgradeListener upgradeListener;


    public NoCreditsDialog(Context context, UpgradeListener upgradeListener) {
        super(context);
        this.upgradeListener = upgradeListener;

        Window window = getWindow();
        // Without a window the constructor stops here, so no content or click handlers are set.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.3f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_no_more_credits);

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080-pixel-wide display gives an 864-pixel dialog, and the height follows
        // the content.
        int width = (int) (dm.widthPixels * 0.8f);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = width;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.BottomDialogAnimation);

        this.findViewById(R.id.dialog_upgrade_action).setOnClickListener(v -> {
            // The listener may be null; the dialog is dismissed either way, after the listener
            // runs.
            if (this.upgradeListener != null)
                this.upgradeListener.onUpgrade();
            dismissDialog();
        });

        this.findViewById(R.id.tv_magic_no_thanks).setOnClickListener(v -> {
            dismissDialog();
        });
    }

    private void dismissDialog() {
        this.dismiss();
    }
}
