/*
 * Read and write access to one float value held by the implementer.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback;

public interface FloatParam {

    float getValue();

    void setValue(float value);
}
