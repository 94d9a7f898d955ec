// Stand-in for the entry point of the app's picker library (a Matisse fork, not served). Picking is
// handed over to the system's picker, so the picker's own screens, which would report hints and
// sensitive views to the two listeners, don't exist here.
package app.ui.resources;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ImagePicker {

    public interface HintListener {
        void onHint(View view, String message, Context context);

        void onAction(View view, String message, Context context);
    }

    public interface SensitiveViewListener {
        void onView(View view);
    }

    /** Kept for ResultUtils, which turns the picked content uris into file paths. */
    static Context appContext;

    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker from(Activity activity, HintListener hintListener, SensitiveViewListener viewListener) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    /** mediaTypeExclusive: whether the picked items must all be of one MIME type. */
    public PickerBuilder apply(PickerOptions options, boolean mediaTypeExclusive) {
        return new PickerBuilder(activity, options);
    }
}
