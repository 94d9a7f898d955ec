// Stand-in for the option set of the app's picker library (a Matisse fork, not served): which MIME
// type may be picked.
package app.ui.resources;

public class PickerOptions {

    final String mimeType;

    private PickerOptions(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Any image. */
    public static PickerOptions defaults() {
        return new PickerOptions("image/*");
    }
}
