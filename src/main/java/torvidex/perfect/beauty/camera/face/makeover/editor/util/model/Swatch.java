/*
 * Holds a labelled color as a plain int, with no checks on either value.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util.model;

public class Swatch {

    String label;

    int color;


    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return this.color;
    }
}
