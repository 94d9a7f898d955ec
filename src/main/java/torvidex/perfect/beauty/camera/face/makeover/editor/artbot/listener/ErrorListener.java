package torvidex.perfect.beauty.camera.face.makeover.editor.artbot.listener;

/**
 * Receives the id of the uploaded image.
 */
public interface ErrorListener {
    public void onImageUploaded(String imageId);
}
