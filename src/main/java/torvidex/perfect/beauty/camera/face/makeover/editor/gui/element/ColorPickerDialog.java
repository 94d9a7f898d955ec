/*
 * Shows a color picker as a bottom sheet style dialog that copies the hosting activity's system UI
 * flags. The constructor only prepares the window, and colorPicker stays null until setupLayout
 * inflates the layout, so setupLayout must run before the picker is used or the dialog is shown.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jaredrummler.android.colorpicker.ColorPickerView;

public class ColorPickerDialog extends Dialog {

    public ColorPickerView colorPicker;
    private Context context;
    private View contentView;

    public ColorPickerDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;

        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // The context is cast to Activity, so passing any other Context throws
            // ClassCastException; copying its flags makes the dialog's system bars follow the
            // activity's.
            View activityView = ((Activity) context).getWindow().getDecorView();
            int flags = activityView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(flags);
        }
    }

    public void setupLayout() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_color_picker, null);
        colorPicker = contentView.findViewById(R.id.mcp_color_picker);
        setContentView(contentView);

        // Read after setContentView, which gives a view inflated with a null root its layout
        // params; read any earlier, this would be null.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        float dialogHeightRatio = 0.35f;
        layoutParams.height = (int) (dialogHeightRatio * context.getResources().getDisplayMetrics().heightPixels);
        contentView.setLayoutParams(layoutParams);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            float yPosOffset = 0.3f;
            // With BOTTOM gravity, y is measured up from the bottom edge. On a 1080x2400 screen
            // the dialog is 1080 wide and 840 tall (0.35 x 2400), and it is lifted 720 pixels (0.3
            // x 2400).
            params.y = (int) (yPosOffset * context.getResources().getDisplayMetrics().heightPixels);
            params.gravity = Gravity.BOTTOM | Gravity.START;
            window.setAttributes(params);
            window.setDimAmount(0.2f);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
