package torvidex.perfect.beauty.camera.face.makeover.editor.artbot.listener;

/**
 * Receives a failure reason as text.
 */
public interface ErrorListener {
    public void onError(String reason);
}
