package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.util.SystemUiUtils;

import l.a.a_2;

class MainPremiumListener implements BaseActivity.PremiumListener {

    final MainActivity activity;

    MainPremiumListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPremiumPurchased(String productId) {

        a_2.a("onUserIsPremium! welcomeDialog from MainActivity");

        activity.welcomeDialog.dismiss();
        activity.enableButtons(); //To enable rest of the buttons

    }

    @Override
    public void setImmersiveMode() {

        SystemUiUtils.hideSystemUI(activity.welcomeDialog);
    }

}
