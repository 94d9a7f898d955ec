/*
 * Draws a white rectangle for every detected face on a mutable copy of FaceState's current photo
 * and shows it full-screen. When the finger lifts, the touch point is mapped back into photo
 * coordinates and tested against each face rectangle. A hit selects that face in FaceState and
 * finishes with RESULT_OK. A tap outside every rectangle leaves the screen open.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the photo with a frame round each face found; a tap on a face selects it for the face
 * tools and goes back to MainActivity (request 304).
 */
public class FaceSelectActivity extends BaseActivity {

    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceState state = FaceState.getInstance();
        // The frames are drawn on this mutable ARGB_8888 copy, because a Canvas needs a mutable
        // bitmap, and this keeps them off the bitmap FaceState shares.
        Bitmap photo = state.getCurrentBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The stroke grows with the photo width and never goes below 2 pixels. A 600-pixel-wide
        // photo gives 4; a 150-pixel one gives 2.
        paint.setStrokeWidth(Math.max(2f, photo.getWidth() / 150f));
        paint.setColor(Color.WHITE);
        Canvas canvas = new Canvas(photo);
        for (int i = 0; i < state.getFaceCount(); i++) {
            canvas.drawRect(state.getFace(i).faceInfo.rect, paint);
        }
        photoView = new ImageView(this);
        photoView.setImageBitmap(photo);
        photoView.setOnTouchListener(this::onPhotoTouched);
        setContentView(photoView);
    }

    private boolean onPhotoTouched(View view, MotionEvent event) {
        // Down and move events are consumed as well, so only the lift decides the selection.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        Matrix toPhoto = new Matrix();
        // The image matrix maps photo pixels to view pixels. Its inverse brings the touch point
        // into the same photo coordinates as the face rectangles, whatever scaling the ImageView
        // applied.
        photoView.getImageMatrix().invert(toPhoto);
        float[] point = {event.getX(), event.getY()};
        toPhoto.mapPoints(point);
        FaceState state = FaceState.getInstance();
        for (int i = 0; i < state.getFaceCount(); i++) {
            // Faces are checked in index order and the first rectangle that contains the point
            // wins, so where frames overlap the lower index is selected.
            if (state.getFace(i).faceInfo.rect.contains((int) point[0], (int) point[1])) {
                state.selectFace(i);
                setResult(RESULT_OK);
                finish();
                break;
            }
        }
        return true;
    }
}
