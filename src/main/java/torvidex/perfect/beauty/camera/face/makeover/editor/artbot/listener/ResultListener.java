package torvidex.perfect.beauty.camera.face.makeover.editor.artbot.listener;

/**
 * Receives the position of the chosen filter with its transform.
 */
public interface ResultListener {
    public void onResult(int position, String transform);
}
