/*
 * Premium callbacks for MainActivity's welcome dialog. A purchase dismisses the dialog and
 * re-enables the activity's buttons, and the immersive request hides the system UI on that dialog,
 * not on the activity window.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.util.SystemUiUtils;

import util.log.Logger;

class MainPremiumListener implements BaseActivity.PremiumListener {

    final MainActivity activity;

    MainPremiumListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPremiumPurchased(String productId) {

        Logger.debug("onUserIsPremium! welcomeDialog from MainActivity");

        activity.welcomeDialog.dismiss();
        activity.enableButtons(); //To enable rest of the buttons

    }

    @Override
    public void setImmersiveMode() {

        SystemUiUtils.hideSystemUI(activity.welcomeDialog);
    }

}
