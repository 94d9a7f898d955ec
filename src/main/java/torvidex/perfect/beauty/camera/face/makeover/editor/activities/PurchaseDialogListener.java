package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.gui.app.onboarding.OnboardingDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.app.onboarding.WelcomeDialog;

import util.log.Logger;

class PurchaseDialogListener implements WelcomeDialog.WelcomeCallback {

    final MainActivity activity;

    PurchaseDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {

        Logger.debug("onDismissPurchaseDialogListener");

        // Buttons are re-enabled before onboarding opens, whether or not anything was bought.
        activity.enableButtons(); //Agarrr dismiss kardya tha to enable kar do
        // the onboarding pages follow; their end (MainActivity.onFinished) goes on with the showcase
        new OnboardingDialog(activity, activity).show();

    }

    @Override
    public void onPurchaseShown() {
        // Opening the purchase screen is left to MainActivity.
        activity.showPurchaseScreen();
    }
}
