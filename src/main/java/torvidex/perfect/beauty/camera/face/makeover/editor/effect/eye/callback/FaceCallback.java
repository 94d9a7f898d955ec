/*
 * Contract for a face effect that takes landmark points, reports its LandmarkRegion and can be
 * switched on or off.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState.LandmarkRegion;

import android.graphics.PointF;

public interface FaceCallback {

    void setPoints(PointF[] points);
    LandmarkRegion getParam();
    void setEnabled(boolean enabled);
}
