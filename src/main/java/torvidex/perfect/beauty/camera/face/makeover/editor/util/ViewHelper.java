/*
 * Static helpers for view state and layout: briefly disabling a view, changing
 * PercentRelativeLayout percentages, showing a custom toast hint placed near a long-pressed view,
 * and tinting a label and icon pair to show selection. The percent helpers cast the view's layout
 * params to PercentRelativeLayout.LayoutParams, so a view under any other parent type makes the
 * cast throw.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;

import util.log.Logger;

public class ViewHelper {
    public static void disableBriefly(View view) {
        // While disabled, the view ignores clicks; the re-enable is posted to run 200 ms later.
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true),
                200L);
    }

    public static PercentRelativeLayout.LayoutParams setBottomMarginPercent(float percent, View view) {
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        // The caller passes whole percent, so 12 becomes 0.12. The params are only returned, not
        // reapplied, so the caller must set them for the change to take effect.
        layoutParams.getPercentLayoutInfo().bottomMarginPercent = percent * 0.01f;
        return layoutParams;
    }

    /**
     * Unlike setBottomMarginPercent, this stores the value unscaled, so callers pass a fraction. It
     * reapplies the params, which triggers a new layout.
     */
    public static void setHeightPercent(View view, float percent) {
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.getPercentLayoutInfo().heightPercent = percent;
        view.setLayoutParams(layoutParams);
    }

    public static void showHintToast(View view, String title, Context context) {
        int[] loc = new int[2];
        Rect rect = new Rect();
        view.getLocationOnScreen(loc);
        view.getWindowVisibleDisplayFrame(rect);
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // Center of the view in screen coordinates, taken from its on-screen top-left plus half
        // its size.
        int viewCenterY = loc[1] + viewHeight / 2;
        int viewCenterX = loc[0] + viewWidth / 2;


        boolean isRtl = context.getResources().getBoolean(R.bool.is_right_to_left);
        Logger.info("isRightToLeft %s", isRtl);
        // The toast is anchored at the end edge, so the offset is measured from the right in LTR layouts
        if (!isRtl) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // On a 1080 px wide screen, a center at x 200 becomes 880 from the right edge.
            viewCenterX = displayMetrics.widthPixels - viewCenterX;
        }

        // The context must be an Activity, because the cast throws otherwise; the inflater and
        // toast container come from it.
        Activity activity = (Activity) context;
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.custom_toast,
                activity.findViewById(R.id.custom_toast_container));
        TextView toastText = layout.findViewById(R.id.toast_text);
        toastText.setText(title);

        Logger.debug("view long clicked: %s", view.getClass().getSimpleName());
// Background
        Drawable background = ContextCompat.getDrawable(context, R.drawable.bg_hint);
        int hintColor = ContextCompat.getColor(context, R.color.hint_toast_color);
        if (background != null) {
            // Cancel and Back hints take the button color and all other titles the hint color.
            // When the drawable is null, no tint is applied and setBackground clears the text's
            // background.
            if (title.equals(context.getString(R.string.cancel)) ||
                    title.equals(context.getString(R.string.back))) {
                background.setTint(ContextCompat.getColor(context, R.color.button_color));
            } else {
                background.setTint(hintColor);
            }
        }
        toastText.setBackground(background);
        Toast toast = Toast.makeText(context, title, Toast.LENGTH_SHORT);
        toast.setView(layout);
        // When the view's center lies above the visible frame height, the toast sits just below
        // the view at the end edge. The y offset is the view bottom minus the frame top, so 300 +
        // 100 - 60 gives 340. Otherwise the toast is centered at the bottom, raised by the view
        // height.
        if (viewCenterY < rect.height()) {
            toast.setGravity(Gravity.TOP | Gravity.END, viewCenterX,
                    loc[1] + viewHeight - rect.top);
        } else {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, viewHeight);
        }
        toast.show();

        AnalyticsEvents.logButtonLongClick(context, view);
    }

    public static void applySelectionColor(Context context, TextView textView, ImageView imageView,
                                           boolean selected) {
        // Any exception from the color lookup or tinting is logged and swallowed, leaving the
        // previous colors in place.
        try {
            int colorVisible = ContextCompat.getColor(context, R.color.button_selected);
            int colorDisabled = ContextCompat.getColor(context, R.color.button_deselected);
            int resultColor = selected ? colorVisible : colorDisabled;
            DrawableUtils.setTintColor(imageView, resultColor);
            textView.setTextColor(resultColor);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }
}
