/*
 * Configures the image picker for exactly one photo, from the gallery or the camera, with
 * Glide-loaded thumbnails, the app's theme and request code 9999. Exceptions thrown while building
 * are caught, logged and shown as a short toast, so none of them reaches the caller.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.picker;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AnalyticsEvents;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewHelper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.ui.resources.ImagePicker;
import app.ui.resources.PickerBuilder;
import app.ui.resources.PickerOptions;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

import util.log.Logger;

public class PickerLauncher {

    public static void openPicker(Activity activity) {
        try {
            // The hint listener sends hint messages to a toast near the view and action messages
            // to analytics. The third argument receives views and marks each one sensitive only
            // when the beta_flavor string equals "prod" in any case and the stored Appsee flag is
            // on.
            PickerBuilder pickerBuilder = ImagePicker.from(activity,
                    new ImagePicker.HintListener() {
                        @Override
                        public void onHint(View view, String message, Context context) {
                            ViewHelper.showHintToast(view, message, context);
                        }

                        @Override
                        public void onAction(View view, String message, Context context) {
                            AnalyticsEvents.logMatisseAction(context, message);
                        }
                    },
                    v -> {
                        if ("prod".equalsIgnoreCase(activity.getString(R.string.beta_flavor))
                                && Prefs.isAppseeEnabled(activity)) {
                            com.appsee.Appsee.markViewAsSensitive(v);
                        }
                    })
                    .apply(PickerOptions.defaults(), false);
            pickerBuilder.setCountable(true);
            pickerBuilder.setShowCamera(true);
            pickerBuilder.setOriginalEnabled(false);
            // Camera captures are handed to the file provider under this authority string.
            pickerBuilder.setCaptureStrategy(new CaptureStrategy(true,
                    "torvidex.perfect.beauty.camera.face.makeover.editor.fileprovider"));
            // Setting both the minimum and the maximum to 1 makes this a single-image pick.
            pickerBuilder.setMinSelectable(1);
            pickerBuilder.setMaxSelectable(1);
            pickerBuilder.setThumbnailScale(0.85f);
            pickerBuilder.setImageLoader(new GlideImageLoader());
            // Both listeners only log the selected uris and paths or the checked state; they pass
            // nothing back to the activity.
            pickerBuilder.setOnSelectedListener((uriList, pathList) -> {
                Logger.debug("onSelected: uriList=%s", uriList);
                Logger.debug("onSelected: pathList=%s", pathList);
            });
            pickerBuilder.setOnCheckedListener(isChecked -> Logger
                    .debug("onCheck: isChecked=%s", isChecked));
            pickerBuilder.setMaxSelectable(1);
            pickerBuilder.setTheme(R.style.Matisse_Talmenia);
            // The activity's result handling must compare against 9999 to recognise the picker's
            // result.
            pickerBuilder.setRequestCode(9999);
        } catch (Exception e) {
            Logger.error(e);
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
