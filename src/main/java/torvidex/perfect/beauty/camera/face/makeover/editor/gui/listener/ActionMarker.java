package torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener;

/**
 * Marker interface.
 */
public interface ActionMarker {

}
