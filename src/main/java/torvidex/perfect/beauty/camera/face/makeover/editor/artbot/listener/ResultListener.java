package torvidex.perfect.beauty.camera.face.makeover.editor.artbot.listener;

/**
 * Receives a status code with the raw JSON body.
 */
public interface ResultListener {
    public void onResult(int status, String json);
}
