/*
 * Zooms a TouchImageView toward the selected detected face, picking the zoom level from how wide
 * the face is compared with the displayed image. zoomToFace reads the face from the shared
 * FaceState singleton and turns the width ratio into a share of the view's maximum zoom. It gets
 * the zoom focus from getFaceRect, which maps landmark points of the current bitmap into view
 * coordinates using a fit-center scale over 85% of the view height. Both methods stop early when
 * FaceState reports no faces, and a null face rect also ends zoomToFace without zooming.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TouchImageView;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import util.log.Logger;

public class FaceZoomHelper {
    public static void zoomToFace(TouchImageView userPhotoCanvas) {
        FaceState faceState = FaceState.getInstance();
        int faceCount = faceState.getFaceCount();
        Logger.debug("faceCount %s", faceCount);
        if (faceCount == 0) {
            Logger.debug("no face -> no zoom in");
            return;
        }
        Logger.debug("userPhotoCanvas.isZoomed() %s", userPhotoCanvas.isZoomed());
        float currentZoom = userPhotoCanvas.getCurrentZoom();
        Logger.debug("userPhotoCanvas.getCurrentZoom() %s", currentZoom);
        Logger.debug("GlobalObject.getInstance().g_zoomScale %s", faceState.scale);
        float maxZoom = userPhotoCanvas.getMaxZoom();
        FaceDetectionResult faceDetectionResult = faceState.getSelectedFace();
        Rect rect = faceDetectionResult.faceInfo.rect;
        PointF nose = faceDetectionResult.faceInfo.lands[30];
        float imageWidth = userPhotoCanvas.getMatchViewWidth();
        float imageHeight = userPhotoCanvas.getMatchViewHeight();
        int mViewWidth = userPhotoCanvas.getViewWidth();
        int mViewHeight = userPhotoCanvas.getViewHeight();
        int drawableWidth = userPhotoCanvas.getDrawableWidth();
        int drawableHeight = userPhotoCanvas.getDrawableHeight();
        Logger.debug("userPhotoCanvas.getMatchViewWidth() %s", imageWidth);
        Logger.debug("userPhotoCanvas.getMatchViewHeight() %s", imageHeight);
        Logger.debug("userPhotoCanvas.getDrawableWidth() %s", drawableWidth);
        Logger.debug("userPhotoCanvas.getDrawableHeight() %s", drawableHeight);
        Logger.debug("userPhotoCanvas.getViewWidth() %s", mViewWidth);
        Logger.debug("userPhotoCanvas.getViewHeight() %s", mViewHeight);
        int rectWidth = rect.width();
        // Divides the detected face-rect width by the matched view width; this ratio alone drives
        // the zoom band chosen below.
        float divideResult = rectWidth / imageWidth;
        // Truncates to a whole percentage: a 300 px face over a 1000 px matched width gives 0.3,
        // so result is 30.
        int result = (int) (divideResult * 100);

        // Half the gap between view and drawable size, the margin of a centered drawable; a 1080
        // view with a 720 drawable gives 180.
        float offsetX = (mViewWidth - drawableWidth) * 0.5f;
        float offsetY = (mViewHeight - drawableHeight) * 0.5f;


        Point centerPoint = new Point(rect.centerX(), rect.centerY());
        PointF focusPoint = new PointF(nose.x, nose.y);
        focusPoint.offset(offsetX, offsetY);

        RectF rectF = getFaceRect(userPhotoCanvas);
        if (rectF == null) {
            return;
        }
        PointF pointF = new PointF(rectF.centerX(), rectF.centerY());
        // Expresses the face-rect center as fractions of the view size, the form setZoomAnimated
        // takes as its focus; a center of (540, 800) in a 1080x1600 view gives (0.5, 0.5).
        PointF pointFraction = new PointF(rectF.centerX() / mViewWidth, rectF.centerY() / mViewHeight);


        // Share of the maximum zoom to apply, by face width as a percentage of the image width
        float proportionMax;
        // Narrower faces get a larger share of the maximum zoom. A result of 0 or less, or above
        // 80, falls through to the -1 marker. With result 30 and maxZoom 5, the share is 0.4 and
        // pendingScale is 2.0.
        if (70 < result && result <= 80) {
            proportionMax = 0.18f;
        } else if (50 < result && result <= 70) {
            proportionMax = 0.2f;
        } else if (20 < result && result <= 50) {
            proportionMax = 0.4f;
        } else if (10 < result && result <= 20) {
            proportionMax = 0.6f;
        } else if (0 < result && result <= 10) {
            proportionMax = 0.8f;
        } else {
            proportionMax = -1f;
        }



        Logger.debug("rectWidth=%s, imageWidth=%s, rectWidth / imageWidth = %s",
                rectWidth, imageWidth, divideResult);
        Logger.debug("faceWidth divide by imageWidth %s%%", (int) (divideResult * 100));

        Logger.debug("centerPoint %s", centerPoint);
        Logger.debug("nosePosition %s", nose);
        Logger.debug("leftOffset %s, topOffset %s", offsetX, offsetY);
        Logger.debug("focusPoint %s", focusPoint);
        Logger.debug("pointF %s", pointF);
        Logger.debug("pointFraction %s", pointFraction);
        Logger.debug("proportionMax %s", proportionMax);

        double y = -0.00857 * result + 0.83022;
        Logger.debug("Regression ŷ=%s", y);

        // The checks run in order: a scale equal to the current zoom, then the -1 marker, which
        // makes pendingScale negative, then any scale of 1 or less. For example, maxZoom 3 and
        // result 75 give 0.54, so no zoom happens.
        float pendingScale = maxZoom * proportionMax;
        if (pendingScale == currentZoom) {
            Logger.debug("no need to zoom, already scaled to: %sx", pendingScale);
        } else if (proportionMax == -1f) {
            Logger.debug("no need to zoom, faceWidth is greater than %s%% imageWidth: (%s)",
                    80, result);
        } else if (pendingScale <= 1f) {
            Logger.debug("no need to zoom, pending scale is less than or equals" +
                    " to one (%s)", pendingScale);

        } else {
            Logger.debug("scaling by: %sx", pendingScale);
            // The lambda handed to the animation calls onZoomComplete on the canvas and logs the
            // shared scale next to the requested one.
            userPhotoCanvas.setZoomAnimated(pendingScale, pointFraction.x, pointFraction.y,
                    () -> {
                        userPhotoCanvas.onZoomComplete();
                        Logger.debug("GlobalObject.getInstance().g_zoomScale: %s, scale: %s",
                                faceState.scale, pendingScale);
                    });
        }
    }

    /**
     * Returns the selected face's box in view coordinates, or null when there is no face or no
     * current bitmap.
     */
    public static RectF getFaceRect(TouchImageView userPhotoCanvas) {
        FaceState faceState = FaceState.getInstance();
        int faceCount = faceState.getFaceCount();
        Logger.debug("faceCount %s", faceCount);
        if (faceCount == 0) {
            Logger.debug("no face -> no zoom in");
            return null;
        }

        FaceDetectionResult faceDetectionResult = faceState.getSelectedFace();
        RectF faceRect = new RectF();
        int width = userPhotoCanvas.getWidth();
        // Only the top 85% of the view height is used as the fitting area, so the mapped box is
        // centered within that band.
        int height = (int) (userPhotoCanvas.getHeight() * 0.85f);

        Bitmap bitmap = FaceState.getInstance().getCurrentBitmap();
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();


        float scaleX = width / (float) bitmapWidth;
        float scaleY = height / (float) bitmapHeight;
        // Fit-center scale: the smaller axis ratio wins. A 2160x2160 bitmap in a 1080x1700 area
        // gives scaleX 0.5 and scaleY about 0.79, so scale is 0.5, offsetX is 0 and offsetY is
        // 310.
        float scale = Math.min(scaleX, scaleY);

        float offsetX = (width - bitmapWidth * scale) / 2;
        float offsetY = (height - bitmapHeight * scale) / 2;

        PointF[] lands = faceDetectionResult.faceInfo.lands;
        // Landmarks 2 and 14 give the horizontal extent, and the box runs from landmark 33 down to
        // landmark 8. The landmark array must hold at least 34 points, or indexing throws.
        float left = lands[2].x;
        float right = lands[14].x;
        float bottom = lands[8].y;
        float top = lands[33].y;

        faceRect.set(left, top, right, bottom);

        // Преобразуем координаты faceRect в координаты ImageView
        faceRect.set(faceRect.left * scale + offsetX, faceRect.top * scale + offsetY,
                faceRect.right * scale + offsetX, faceRect.bottom * scale + offsetY);

        return faceRect;
    }

}
