/*
 * Abstract base that lets an AppCompat image view act as an ImageEditorView. The constructors only
 * forward to the superclass, and invalidate and setImageBitmap are already supplied by View and
 * ImageView.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class BaseImageViewImp extends AppCompatImageView implements ImageEditorView {
    public BaseImageViewImp(Context context) {
        super(context);
    }

    public BaseImageViewImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageViewImp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
