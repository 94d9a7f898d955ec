package torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model;

import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.listener.ErrorListener;

/**
 * Pairs a key with the listener to call once the image is uploaded; both are fixed at
 * construction.
 */
public class Registration {
    private final String key;
    private final ErrorListener listener;

    public Registration(String key, ErrorListener listener) {
        this.key = key;
        this.listener = listener;
    }

    public String getKey() {
        return key;
    }

    public ErrorListener getListener() {
        return listener;
    }
}
