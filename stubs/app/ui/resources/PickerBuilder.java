// Stand-in for the picker settings of the app's picker library (a Matisse fork, not served):
// setRequestCode opens the system's picker for the given MIME type, for a result under that code.
// The options of the fork's own grid (minimum count, counting badges, camera tile, original switch, thumbnail
// scale, image loader, theme, selection listeners) have nothing to act on in the system's picker.
package app.ui.resources;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

import app.ui.resources.engine.ImageLoader;

import java.util.List;

public class PickerBuilder {

    public interface OnSelectedListener {
        void onSelected(List<Uri> uriList, List<String> pathList);
    }

    public interface OnCheckedListener {
        void onCheck(boolean isChecked);
    }

    private final Activity activity;
    private final PickerOptions options;
    private int maxSelectable = 1;

    PickerBuilder(Activity activity, PickerOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public PickerBuilder setMinSelectable(int min) {
        return this;
    }

    public PickerBuilder setMaxSelectable(int max) {
        maxSelectable = max;
        return this;
    }

    public PickerBuilder setCountable(boolean countable) {
        return this;
    }

    public PickerBuilder setShowCamera(boolean showCamera) {
        return this;
    }

    public PickerBuilder setOriginalEnabled(boolean enabled) {
        return this;
    }

    public PickerBuilder setCaptureStrategy(CaptureStrategy strategy) {
        return this;
    }

    public PickerBuilder setThumbnailScale(float scale) {
        return this;
    }

    public PickerBuilder setImageLoader(ImageLoader loader) {
        return this;
    }

    public PickerBuilder setOnSelectedListener(OnSelectedListener listener) {
        return this;
    }

    public PickerBuilder setOnCheckedListener(OnCheckedListener listener) {
        return this;
    }

    public PickerBuilder setTheme(int themeId) {
        return this;
    }

    /** Opens the picker; the result comes to the activity's onActivityResult under this code. */
    public void setRequestCode(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(options.mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
