package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog.PremiumDialog;

import android.content.Intent;
import android.os.Bundle;

/**
 * Purchase screen started for request code 5: the premium dialog's purchase screen over this
 * activity. When it closes after a purchase of this session (FaceState.isMoving), the caller gets
 * RESULT_OK with "purchased"; otherwise the activity just finishes.
 */
public class PremiumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PremiumDialog purchaseDialog = new PremiumDialog(this, R.layout.screen_purchase_screen_first, true);
        purchaseDialog.setOnDismissListener(dialog -> {
            // isMoving is read only when the dialog closes. Any other dismissal keeps the default
            // RESULT_CANCELED.
            if (FaceState.getInstance().isMoving) {
                Intent intent = new Intent();
                intent.putExtra("purchased", true);
                setResult(RESULT_OK, intent);
            }
            // The activity finishes on every dismissal, so it never stays open without the dialog.
            finish();
        });
        purchaseDialog.show();
    }
}
