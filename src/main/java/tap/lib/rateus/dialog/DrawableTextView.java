/*
 * A text view that takes its left, top, right and bottom compound drawables from custom XML
 * attributes. Both constructors that receive attributes pass them to one shared reader, while the
 * context-only constructor sets no drawables.
 */
package tap.lib.rateus.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.resources.Styleables;

public class DrawableTextView extends AppCompatTextView {

  public DrawableTextView(Context context) {
    super(context);
  }

  /**
   * Does nothing when the attribute set is null. An attribute that is left out yields a null
   * drawable, which leaves that side empty.
   */
  void initAttributes(Context ctx, AttributeSet attributes) {
    if (attributes != null) {
      final TypedArray styled = ctx.obtainStyledAttributes(attributes, Styleables.DrawableTextView);
      final Drawable drawableLeft = styled.getDrawable(Styleables.DrawableTextView_drawableLeftCompat);
      final Drawable drawableRight = styled.getDrawable(Styleables.DrawableTextView_drawableRightCompat);
      final Drawable drawableBottom = styled.getDrawable(Styleables.DrawableTextView_drawableBottomCompat);
      final Drawable drawableTop = styled.getDrawable(Styleables.DrawableTextView_drawableTopCompat);
      // Each drawable's intrinsic size becomes its bounds; the arguments go in the order left,
      // top, right, bottom.
      setCompoundDrawablesWithIntrinsicBounds(
          drawableLeft,
          drawableTop,
          drawableRight,
          drawableBottom
      );
      styled.recycle();
    }
  }

  public DrawableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

}
