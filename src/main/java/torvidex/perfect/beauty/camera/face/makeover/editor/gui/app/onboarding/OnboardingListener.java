package torvidex.perfect.beauty.camera.face.makeover.editor.gui.app.onboarding;

/**
 * An interface to listen for {@link OnboardingDialog} events.
 */
public interface OnboardingListener {
    /**
     * Called once the user continues past the last page.
     */
    void onFinished();

    void onCancelled();
}
