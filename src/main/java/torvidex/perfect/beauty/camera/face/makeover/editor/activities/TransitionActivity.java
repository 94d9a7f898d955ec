/*
 * Adds slide animations to screen changes: starting an activity slides the new one in from the
 * right, while finishing or going back slides from the left. Each override calls the framework
 * first, then overridePendingTransition, which must follow startActivity or finish to take effect.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.content.Intent;
import android.os.StrictMode;

public class TransitionActivity extends BaseActivity {

    /**
     * Start the enter animation when another activity is opened
     */
    protected void applyEnterAnimation() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Start the exit animation to indicate the activity end
     */
    protected void applyExitAnimation() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void finish() {
        super.finish();

        this.applyExitAnimation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        this.applyExitAnimation();
    }

    @Override
    public void startActivity(final Intent intent) {
        super.startActivity(intent);

        this.applyEnterAnimation();
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        // Installs an empty VM policy, clearing any StrictMode VM checks, before starting the
        // activity for a result.
        final StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);
        super.startActivityForResult(intent, requestCode);

        this.applyEnterAnimation();
    }
}
