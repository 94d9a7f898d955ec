/*
 * Holds the editor's shared session state in one process-wide instance: the detected faces and
 * which one is selected, three working bitmaps, and zoom, touch and rotation values that other
 * screens read and write directly. setFaces copies detection results into an array owned here,
 * selectFace picks an index into it, and getSelectedFace, computeFaceArea and checkLandmarks then
 * read that face's landmark points against currentBitmap. Each bitmap setter recycles the bitmap
 * it replaces and keeps a mutable copy of its argument, so callers keep ownership of what they
 * pass in. recycleBitmaps frees all three bitmaps at once and clears the fields.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor;

import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.Registration;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.LoadingDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.HorSquareImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.billing.BillingHandler;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Pair;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import util.log.Logger;

public class FaceState {


    /**
     * Inclusive index ranges into a face's landmark point array; for example LAND_LIP runs from 48
     * through 67, which is twenty points.
     */
    public enum LandmarkRegion {
        LAND_ALL(0,67),
        LAND_OUTLINE(0,16),
        LAND_EYEBROW(17,26),
        LAND_NOSE(27,35),
        LAND_EYE(36,47),
        LAND_LIP(48,67),
        LAND_PUPIL(68,69),

        ;

        public final int startIndex, endIndex;

        LandmarkRegion(int startIndex, int endIndex){
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static FaceState instance = new FaceState();
    // singleton access
    public static FaceState getInstance(){
        return instance;
    }

    public BillingHandler faceTracker;
    private boolean faceLocked = false;
    public Bitmap baseBitmap;
    public Bitmap currentBitmap;
    public Bitmap resultBitmap;






    private FaceDetectionResult[] faces;
    /**
     * Minus one means no detection has been stored yet. checkLandmarks treats any count below one
     * as having nothing to check.
     */
    private int faceCount = -1;
    /**
     * Index into faces, with minus one meaning none; getSelectedFace returns null in that case.
     */
    private int selectedFace = -1;
    public int rotation = 0;
    private int lastFace=-1;
    private String label;


    public boolean mirrored = false;

    public boolean isSaved;
    private boolean ready = false;
    public int orientation;

    public PointF touchPoint = new PointF(-1f, -1f);
    public float scale = -1f;
    // zoom of the landmark (face tune) view, kept apart from the photo canvas zoom above
    public float faceTuneScale = -1f;
    public PointF faceTuneTouchPoint = new PointF(-1f, -1f);
    public Pair<Float, PointF> pendingTouch = new Pair<>(-1f, new PointF(-1f, -1f));
    public HorSquareImageView horSquareView;

    public boolean enabled = true;
    public boolean isProcessing;
    public LoadingDialog loadingDialog;
    public PointF dragPoint = new PointF(-1f, -1f);
    public float angle = -1f;
    public PointF anchorPoint = new PointF(-1f, -1f);
    public boolean isMoving = false;
    public boolean[] landmarkFlags = new boolean[7];

    public boolean hasMakeup = false;
    public boolean reshaped;

    private Registration recipe = null;

    /**
     * The count is stored before the check, so a zero or negative count is recorded but leaves any
     * earlier faces array in place. For a positive count, each entry is a new object filled by
     * copyFrom, so later changes to the caller's results do not reach this state. The argument
     * array must hold at least nFace entries.
     */
    public void setFaces(FaceDetectionResult[] faces, int nFace) {
        faceCount=nFace;
        if(nFace<=0){
            Logger.info("faceCnt %s",nFace);
            return;
        }
        this.faces = new FaceDetectionResult[nFace];

        for (int i = 0; i < nFace; i++) {
            this.faces[i] = new FaceDetectionResult();
            this.faces[i].copyFrom(faces[i]);
        }
    }

    /**
     * There is no range check here, so an index past the end of faces makes getSelectedFace throw
     * later.
     */
    public void selectFace(int nFaceTrackingIdx) {
        selectedFace=nFaceTrackingIdx;
    }
    public FaceDetectionResult getSelectedFace(){
        if(selectedFace<0)return null;
        return faces[selectedFace];
    }
    public Bitmap getCurrentBitmap(){
        return currentBitmap;
    }
    public int getSelectedIndex() {return selectedFace;}
    public int getLastFace() {
        return lastFace;
    }
    public boolean isFaceLocked() {
        return faceLocked;
    }

    public FaceDetectionResult[] getFaces() {
        return faces;
    }

    // Elliptic face area (cheek width by doubled nose-to-chin height) relative to the image area.
    public float computeFaceArea() {
        FaceDetectionResult face = getSelectedFace();
        if (face == null) {
            return 0f;
        }
        Bitmap bitmap = getInstance().getCurrentBitmap();
        if (bitmap == null) {
            return 0f;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        PointF[] points = face.faceInfo.lands;
        float left = points[2].x;
        float right = points[14].x;
        float chin = points[8].y;
        // The top edge is landmark 29 mirrored away from the chin: with 29 at y=200 and the chin
        // at y=300, top is 100 and the full height is 200.
        float top = points[29].y - (points[8].y - points[29].y);
        // Half-width times pi times half-height is the ellipse area, divided by the pixel count.
        // Cheek points 100 apart on a 1000x1000 bitmap with that height of 200 give 50 * 3.1415927
        // * 100 / 1000000, about 0.0157.
        return Math.abs(right - left) / 2f * 3.1415927f * (Math.abs(chin - top) / 2f) / (width * height);
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isReady() {
        return ready;
    }

    public Registration getRecipe() {
        return recipe;
    }

    public Bitmap getBaseBitmap() {
        return baseBitmap;
    }

    public int getFaceCount(){
        Logger.debug("getnFace g_nFace %s",faceCount);
        return faceCount;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }


    public void setFaceCount(int len) {
        faceCount=len;
    }

    /**
     * Null or recycled input is ignored. Otherwise the old result is recycled before the copy, so
     * if the copy fails the field stays null and the old result is gone.
     */
    public void setResultBitmap (Bitmap bitmap){
        if (bitmap==null || bitmap.isRecycled()){
            return;
        }

        if (resultBitmap !=null){
            resultBitmap.recycle();
            resultBitmap = null;
        }
        try {
            this.resultBitmap = bitmap.copy(bitmap.getConfig(), true);

        } catch ( OutOfMemoryError | Exception e) {
            Logger.error(e);
        }

    }
    /**
     * Same pattern as setResultBitmap: the previous base is recycled first, and a failed copy
     * leaves the field null.
     */
    public void setBaseBitmap (Bitmap bitmap){
        if (bitmap==null || bitmap.isRecycled()){
            return;
        }

        if (baseBitmap!=null){
            baseBitmap.recycle();
            baseBitmap = null;
        }
        try {
            this.baseBitmap = bitmap.copy(bitmap.getConfig(), true);
        } catch (OutOfMemoryError | Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Copies into the existing entry instead of replacing it, so setFaces must already have built
     * the array and iface must be within it.
     */
    public void setFace(FaceDetectionResult face, int iface) {
        this.faces[iface].copyFrom(face);
    }
    public FaceDetectionResult getFace(int iface) {
        return this.faces[iface];

    }

    public void setFaceLocked(boolean locks){
        faceLocked=locks;
    }

    public void setTracking(boolean b) {
    }

    /**
     * Returns whether every landmark of the region on the selected face lies inside the bitmap.
     * The order of checks matters: with no bitmap the result is false, but with a face count below
     * one it is true before any face is needed.
     */
    public boolean checkLandmarks(LandmarkRegion type) {
        if(currentBitmap==null)return false;
        int w=currentBitmap.getWidth();
        int h=currentBitmap.getHeight();
        // At a rotation of 90 or 270, (rotation/90)%2 is 1, so width and height swap to match the
        // turned image; at 0 or 180 they stay as they are.
        if(((rotation)/90)%2==1){
            w=currentBitmap.getHeight();
            h=currentBitmap.getWidth();
        }

        if(faceCount<1)return true;
        FaceDetectionResult f=getSelectedFace();
        if(f==null)
            return  false;
        Logger.debug("switch landType %s",type);
        switch (type){
            case LAND_EYE:
                for (int i = type.startIndex; i <= type.endIndex; i++) {
                    if(isOutOfBounds(w,h,f,i))return false;
                }
                return true;
            case LAND_LIP:
                for (int i=type.startIndex; i <= type.endIndex; i++) {
                    if(isOutOfBounds(w,h,f,i))return false;
                }
                return true;
            case LAND_OUTLINE:
                return allInBounds(w,h,f,type.startIndex,type.endIndex);
            case LAND_NOSE:
                if(allInBounds(w,h,f,type.startIndex,type.endIndex)==false)return false;
                // The nose region also requires points 39 and 42, which lie in the eye range, to
                // be in bounds.
                return !isOutOfBounds(w, h, f, 39) && !isOutOfBounds(w, h, f, 42);
            case LAND_EYEBROW:
                return allInBounds(w,h,f,type.startIndex,type.endIndex);
        }
        // LAND_ALL and LAND_PUPIL have no case here and reach this false.
        return false;
    }



    public String getLabel() {
        return label;
    }


    public void setLastFace(int i) {
        lastFace=i;
    }

    /**
     * A point lying exactly on the edge, such as x equal to w, still counts as inside; only
     * negative or larger coordinates fail.
     */
    private boolean isOutOfBounds(int w, int h, FaceDetectionResult f, int index){
        return f.faceInfo.lands[index].x < 0 || f.faceInfo.lands[index].y < 0 || f.faceInfo.lands[index].x > w || f.faceInfo.lands[index].y > h;
    }
    private boolean allInBounds(int w, int h, FaceDetectionResult f, int startIndex, int endindex){
        for (int i = startIndex; i <= endindex; i++) {
            if(isOutOfBounds(w,h,f,i))return false;
        }
        return true;
    }

    /**
     * When b is the bitmap already held, it is not recycled before copying, because copying a
     * recycled bitmap would fail.
     */
    public void setCurrentBitmap(Bitmap b) {
        if (b == null || b.isRecycled()){
            return;
        }
        Logger.debug("bitmap %s, g_bmpCurrent %s , bitmap == g_bmpCurrent? %s",b,currentBitmap,b==currentBitmap);
        //Force Release
        if (currentBitmap != null && currentBitmap != b) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        try{
            this.currentBitmap = b.copy(b.getConfig(), true);

        }catch(IllegalStateException | NullPointerException | OutOfMemoryError e){
            Logger.error(e);
        }
    }

    /**
     * Bitmaps that are already recycled are skipped. All three fields are then cleared, so the
     * getters return null afterwards.
     */
    public void recycleBitmaps() {
        if(currentBitmap!=null && !currentBitmap.isRecycled())currentBitmap.recycle();
        if(baseBitmap!=null && !baseBitmap.isRecycled())baseBitmap.recycle();
        if(resultBitmap!=null && !resultBitmap.isRecycled())resultBitmap.recycle();

        currentBitmap=null;
        baseBitmap=null;
        resultBitmap=null;

    }


    public void setLabel(String label) {
        this.label=label;
    }

    public void setRecipe(Registration recipe) {
        this.recipe = recipe;
    }
}
