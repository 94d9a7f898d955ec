package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

/**
 * Wires the arrows of a tool's detail strip the way PanelHolder does for the footer, when the
 * panel was created with arrows enabled (other strips of the screen may own the same arrows).
 */
public class DetailToolsBinder {

    public DetailToolsBinder(FilterPanel panel) {
        if (panel != null && panel.arrowsEnabled) {
            // The lambda reads arrowsHidden on each call, so hideArrows and showArrows take effect
            // after binding.
            PanelHolder.bindArrows(panel.recyclerView, panel.leftArrow, panel.rightArrow, () -> !panel.arrowsHidden);
        }
    }
}
