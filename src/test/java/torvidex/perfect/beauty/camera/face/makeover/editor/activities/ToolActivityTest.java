package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.content.StickerServer;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.ShadowSettings;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.TestPortraits;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.SmoothFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.FilterPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.FaceTuneTouchImageView;

@RunWith(RobolectricTestRunner.class)
public class ToolActivityTest {
    @Rule public final AppRule app = new AppRule();

    /** The drawn one-face photo, in FaceState as MainActivity leaves it (faces found, makeup engine set up). */
    static Bitmap photoWithFace() {
        Bitmap photo = TestPortraits.draw(1);
        FaceState fs = FaceState.getInstance();
        // The bitmap is set before detection. Faces are found on its RGB Mat, and face 0 is
        // selected and locked. The makeup engine is given only that face (count 1), and the state
        // is marked ready last.
        fs.setCurrentBitmap(photo);
        fs.rotation = 0;
        fs.mirrored = false;
        Mat rgb = TestPortraits.rgb(photo);
        // Ten result slots are filled in by the detector. selectFace(0) needs it to find at least
        // one face.
        FaceDetectionResult[] faces = new FaceDetectionResult[10];
        for (int i = 0; i < faces.length; i++) faces[i] = new FaceDetectionResult();
        fs.setFaces(faces, TalmeniaApp.getFaceDetectEngine(RuntimeEnvironment.getApplication()).detectFaces(rgb.getNativeObjAddr(), faces));
        fs.selectFace(0);
        fs.setFaceLocked(true);
        TalmeniaApp.getMakeupEngine().initializeFaceData(rgb.getNativeObjAddr(), new FaceDetectionResult[]{fs.getSelectedFace()}, 1, 0, false);
        fs.setReady(true);
        return photo;
    }

    /** Starts the tool with the intent MainActivity sends. */
    static ToolActivity open(ToolType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolActivity.class)
                .putExtra("TOOL_KEY", type).putExtra("FINGERSIZE_KEY", 35f).putExtra("DEMO_PIC_RES", false);
        // windowFocusChanged(true) follows setup, as on a device when the window gains focus.
        ToolActivity a = Robolectric.buildActivity(ToolActivity.class, intent).setup().windowFocusChanged(true).get();
        settle();
        return a;
    }

    /** Runs the main looper (at least 3 s of its clock) until the app's worker threads are done and it is idle. */
    static void settle() {
        settle(30);
    }

    static void settle(int minSteps) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs at least minSteps steps and then on until three steps in a row are quiet, capped at
        // 600 steps of 100 ms (60 s of looper clock). settle() therefore runs for at least 3 s,
        // and settle(1) still runs for at least 3 steps (300 ms).
        for (int i = 0, quiet = 0; i < 600 && (i < minSteps || quiet < 3); i++) {
            main.idleFor(Duration.ofMillis(100));
            SystemClock.sleep(5);
            // A step is quiet only if no app thread is busy and the main looper has nothing due;
            // any busy step sets the count back to 0.
            quiet = appThreadsWorking() || !main.isIdle() ? 0 : quiet + 1;
        }
    }

    private static boolean appThreadsWorking() {
        // Counts every other thread that has a "torvidex." frame anywhere on its stack. A thread
        // parked or waiting inside app code also counts as busy, which keeps settle going until
        // its 600-step cap.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (t.getKey() != Thread.currentThread())
                for (StackTraceElement frame : t.getValue())
                    if (frame.getClassName().startsWith("torvidex.")) return true;
        return false;
    }

    static Rect onScreen(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
    }

    static Bitmap shown(Activity a) {
        ImageView canvas = a.findViewById(R.id.user_photo_canvas);
        // The bitmap is copied so that the snapshot does not follow later edits to the displayed
        // bitmap. It expects a non-null BitmapDrawable on the canvas.
        return ((BitmapDrawable) canvas.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Drags the bar's thumb to fraction of its width. */
    static void slide(View bar, float fraction) {
        // A down and an up at the same x, with no move between them, so the thumb has to jump to
        // the touched spot.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * fraction, bar.getHeight() / 2f);
        settle();
    }

    static View intensityBar(Activity a) {
        return a.findViewById(R.id.control_bar).findViewById(R.id.sb_intensity);
    }

    /** Clicks item position of a strip or tab row. */
    static void pick(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // The strip is measured and laid out 2000 px wide so that the holder at position is bound.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and
        // performClick would then throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, rv.getHeight());
        clickable(rv.findViewHolderForAdapterPosition(position).itemView).performClick();
        settle();
    }

    /**
     * Depth-first search for the first view with a click listener, starting with v itself. It
     * returns null when there is none.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = clickable(((ViewGroup) v).getChildAt(i));
            if (child != null) return child;
        }
        return null;
    }

    /** Bounding box of the pixels that differ visibly; null if none. */
    static Rect changed(Bitmap a, Bitmap b) {
        Rect box = null;
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                // Alpha is ignored. A pixel counts only when its RGB differences add up to more
                // than 6: (100,100,100) against (102,102,103) gives 7 and counts, while 2+2+2 = 6
                // does not. b must be at least as large as a.
                if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q)) > 6) {
                    if (box == null) box = new Rect(x, y, x + 1, y + 1);
                    else box.union(x, y);
                }
            }
        return box;
    }

    /** Box of the face's landmarks from..to, grown by margin. */
    static Rect around(int from, int to, int margin) {
        PointF[] lands = FaceState.getInstance().getSelectedFace().faceInfo.lands;
        // The box starts as the single point of landmark from; the range from..to is inclusive.
        Rect r = new Rect((int) lands[from].x, (int) lands[from].y, (int) lands[from].x, (int) lands[from].y);
        for (int i = from; i <= to; i++) r.union((int) lands[i].x, (int) lands[i].y);
        // A negative inset grows the box by margin on every side.
        r.inset(-margin, -margin);
        return r;
    }

    static Rect face() {
        // The face rect is copied so that the inset does not alter the face info held in
        // FaceState.
        Rect r = new Rect(FaceState.getInstance().getSelectedFace().faceInfo.rect);
        r.inset(-2, -2);
        return r;
    }

    /** A one-finger stroke on the photo canvas through photo points (x, y pairs); the canvas is drawn while the finger is down. */
    static void stroke(Activity a, float... xy) {
        ImageView canvas = a.findViewById(R.id.user_photo_canvas);
        // The points are cloned because mapPoints overwrites its array. They go from photo
        // coordinates to view coordinates through the image matrix. The pairs must be complete; a
        // single pair gives a tap with no moves.
        float[] p = xy.clone();
        canvas.getImageMatrix().mapPoints(p);
        touch(canvas, MotionEvent.ACTION_DOWN, p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) {
            settle(1);
            touch(canvas, MotionEvent.ACTION_MOVE, p[i], p[i + 1]);
        }
        // The canvas is drawn before the up so that anything drawn only while the finger is down,
        // such as the overlay or the magnifier, gets a frame.
        drawCanvas(a);
        settle(1);
        touch(canvas, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1]);
        settle();
    }

    static void waitFor(BooleanSupplier condition) {
        // Up to 50 settles, each at least 3 s of looper clock, before the condition must hold.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) settle();
        assertTrue(condition.getAsBoolean());
    }

    static final float[] ACROSS_LEFT_EYE = {45, 100, 60, 100, 75, 100, 90, 100, 100, 100};

    /** Draws the photo canvas (with the tool's overlay), as a frame on the screen would. */
    static void drawCanvas(Activity a) {
        View canvas = a.findViewById(R.id.user_photo_canvas);
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** x of the first skin pixel of row y, from the left. */
    static int edge(Bitmap b, int y) {
        int x = 0;
        while (Color.red(b.getPixel(x, y)) < 200) x++;
        return x;
    }

    /** Moves control to fraction: the picture changes, and from base only inside region. */
    static Bitmap moveAndCheck(Activity a, View control, float fraction, Bitmap base, Rect region) {
        Bitmap before = shown(a);
        slide(control, fraction);
        Bitmap after = shown(a);
        String tool = ((ToolActivity) a).currentToolType + ": ";
        assertNotNull(tool + "the control changes the picture", changed(before, after));
        // The change is measured from base, not from before, so every change since base has to lie
        // inside region.
        Rect box = changed(base, after);
        assertTrue(tool + box + " inside " + region, region.contains(box));
        return after;
    }

    /** Done returns RESULT_OK with the edited picture as the photo. */
    static void done(Activity a, Bitmap expected) {
        a.findViewById(R.id.footer_ib_done).performClick();
        drawCanvas(a); // a frame of the closing fade
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(FaceState.getInstance().currentBitmap.sameAs(expected));
    }

    @Test
    public void colourToolsTintTheirRegionAndDoneKeepsIt() {
        ToolType[] types = {ToolType.LIP_COLOR, ToolType.EYE_COLOR, ToolType.EYE_LASH, ToolType.EYE_LINER, ToolType.EYE_SHADOW, ToolType.EYE_DOUBLE_LID, ToolType.EYE_BROW};
        for (ToolType type : types) {
            // Each tool starts from a fresh photo and FaceState, so no tool's result carries into
            // the next.
            Bitmap photo = photoWithFace();
            ToolActivity a = open(type);
            if (type == ToolType.EYE_BROW) {
                // a brow pattern, then its colour tab, whose bar sets the tint
                pick(a, R.id.toolSelectedDetailMenu, 1);
                a.findViewById(R.id.tv_detail_tab2).performClick();
            }
            Rect region = type == ToolType.LIP_COLOR ? around(48, 59, 3) : type == ToolType.EYE_BROW ? around(17, 26, 10) : around(36, 47, 14);
            Bitmap after = moveAndCheck(a, intensityBar(a), 1f, photo, region);
            if (type == ToolType.LIP_COLOR) {
                // holding compare shows the photo as it came in
                View compare = a.findViewById(R.id.history_btn_restore);
                touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
                assertTrue(shown(a).sameAs(photo));
                touch(compare, MotionEvent.ACTION_UP, 1, 1);
                // After the compare button is released, the edited picture can take a few settles
                // to return.
                for (int i = 0; i < 5 && !shown(a).sameAs(after); i++) settle();
                assertTrue(shown(a).sameAs(after));
            }
            if (type != ToolType.EYE_DOUBLE_LID) {
                done(a, after);
            } else {
                // cancel drops the change
                a.findViewById(R.id.footer_ib_cancel).performClick();
                drawCanvas(a);
                settle();
                assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
                assertTrue(FaceState.getInstance().currentBitmap.sameAs(photo));
            }
        }
    }

    /** Coming from MainActivity (its photo, faces and makeup engine): done's picture becomes its photo (onActivityResult 300). */
    @Test
    public void doneHandsThePictureToMainActivity() throws Exception {
        MainActivity main = MainActivityTest.open(MainActivityTest.photo(1));
        ToolActivity a = open(ToolType.LIP_COLOR);
        Bitmap after = moveAndCheck(a, intensityBar(a), 1f, TestPortraits.draw(1), around(48, 59, 3));
        done(a, after);
        // The result is handed to MainActivity by hand, with request code 300.
        main.onActivityResult(300, Activity.RESULT_OK, null);
        assertTrue(shown(main).sameAs(after));
    }

    @Test
    public void reshapeToolsWarpTheirRegion() {
        Bitmap photo = photoWithFace();
        ToolActivity a = open(ToolType.NOSE);
        // the reshape tabs: nose, eye, eyebrow (the drawn face has no brows: the eye tops move), lips, chin
        Rect[] regions = {around(27, 35, 14), around(36, 47, 12), around(17, 47, 12), around(48, 67, 12), around(2, 14, 20)};
        // Each tab is checked against the picture the previous tab left, so a tab's region covers
        // only its own change.
        Bitmap after = photo;
        for (int tab = 0; tab < regions.length; tab++) {
            pick(a, R.id.hrv_tabs, tab);
            after = moveAndCheck(a, intensityBar(a), 1f, after, regions[tab]);
        }
        done(a, after);

        photo = photoWithFace();
        a = open(ToolType.SLIM);
        a.findViewById(R.id.rlFaceChin).performClick();
        // Fraction 0 drags the slim bar to its left end.
        after = moveAndCheck(a, a.findViewById(R.id.toolSlimSeekBar), 0f, photo, around(2, 14, 20));
        a.findViewById(R.id.rlFaceWidth).performClick();
        after = moveAndCheck(a, a.findViewById(R.id.toolSlimSeekBar), 0f, after, around(0, 16, 20));
        done(a, after);
    }

    @Test
    public void autoRetouchToolsChangeTheFace() {
        ToolType[] types = {ToolType.SMOOTH, ToolType.DETAILS_FILTER, ToolType.TEETH_WHITENING_MANUAL, ToolType.FACE_SKIN, ToolType.EYE_SCALE, ToolType.EYE_BAG, ToolType.EYE_BRIGHTEN, ToolType.MAGIC};
        for (ToolType type : types) {
            Bitmap photo = photoWithFace();
            ToolActivity a = open(type);
            Rect region = type == ToolType.TEETH_WHITENING_MANUAL ? around(48, 67, 3)
                    : type == ToolType.EYE_SCALE || type == ToolType.EYE_BAG || type == ToolType.EYE_BRIGHTEN ? around(36, 47, 14) : face();
            // Eye bag and eye brighten use the horizontal seek bar; the other tools use the
            // intensity bar.
            boolean hBar = type == ToolType.EYE_BAG || type == ToolType.EYE_BRIGHTEN;
            if (type == ToolType.MAGIC) {
                // the "Magic filter" label lies clear of the undo and redo buttons
                Rect credit = onScreen(a.findViewById(R.id.rl_magic_credit));
                assertTrue(!Rect.intersects(credit, onScreen(a.findViewById(R.id.history_btn_backward)))
                        && !Rect.intersects(credit, onScreen(a.findViewById(R.id.history_btn_forward))));
            }
            done(a, moveAndCheck(a, hBar ? a.findViewById(R.id.toolHSeekBar) : intensityBar(a), 1f, photo, region));
        }
    }

    @Test
    public void brushesPaintUnderTheStrokeEraseUndoRedoAndMove() {
        ToolType[] types = {ToolType.SMOOTH, ToolType.DETAILS_FILTER, ToolType.TEETH_WHITENING_MANUAL, ToolType.FACE_SKIN};
        for (ToolType type : types) {
            Bitmap photo = photoWithFace();
            ToolActivity a = open(type);
            // manual tab: the brush paints on the photo (skin tone: on its automatic skin area)
            a.findViewById(R.id.tv_detail_tab2).performClick();
            settle();
            // the unselected auto tab's label reads on its white tab
            TextView auto = a.findViewById(R.id.tv_detail_tab1);
            // A contrast ratio of 3:1 between the label and its tab's background is the least
            // accepted. The background must be a ColorDrawable.
            assertTrue(ColorUtils.calculateContrast(auto.getCurrentTextColor(), ((ColorDrawable) auto.getBackground()).getColor()) >= 3);
            // The skin tool's manual tab already changes the shown picture, so its stroke is
            // measured from that picture rather than from the photo.
            Bitmap base = type == ToolType.FACE_SKIN ? shown(a) : photo;
            stroke(a, ACROSS_LEFT_EYE);
            Bitmap painted = shown(a);
            Rect box = changed(base, painted);
            assertTrue(type + ": " + box, box != null && new Rect(15, 70, 130, 130).contains(box));
            // the magnifier shows the stroke's surroundings
            assertNotNull(((ImageView) a.findViewById(R.id.ivMag)).getDrawable());
            if (type != ToolType.SMOOTH) continue;

            // erase, rubbed three times over the stroke, takes the change back
            View erase = a.findViewById(R.id.button_erase);
            touch(erase, MotionEvent.ACTION_DOWN, 1, 1);
            touch(erase, MotionEvent.ACTION_UP, 1, 1);
            // Each of the three erase strokes is one history step, which is why undo and redo are
            // clicked three times each.
            for (int i = 0; i < 3; i++) stroke(a, ACROSS_LEFT_EYE);
            Bitmap erased = shown(a);
            assertEquals(null, changed(photo, erased));
            // undo steps back to the painted picture, redo forward again
            for (int i = 0; i < 3; i++) a.findViewById(R.id.history_btn_backward).performClick();
            settle();
            assertTrue(shown(a).sameAs(painted));
            for (int i = 0; i < 3; i++) a.findViewById(R.id.history_btn_forward).performClick();
            settle();
            assertTrue(shown(a).sameAs(erased));
            // move: a drag no longer paints
            a.findViewById(R.id.button_move).performClick();
            stroke(a, ACROSS_LEFT_EYE);
            assertTrue(shown(a).sameAs(erased));
            done(a, erased);
        }
    }

    @Test
    public void touchToolsChangeWhereTouched() {
        // blur: the centre dragged up to the eyes keeps them sharp and blurs the lips
        Bitmap photo = photoWithFace();
        ToolActivity a = open(ToolType.BLUR);
        stroke(a, 100, 120, 100, 90, 100, 60);
        Bitmap blurred = shown(a);
        // The photo's region x 40..160, y 0..110 (eyes) must be unchanged, while x 60..140, y
        // 150..180 (lips) must differ.
        assertEquals(null, changed(Bitmap.createBitmap(photo, 40, 0, 120, 110), Bitmap.createBitmap(blurred, 40, 0, 120, 110)));
        assertNotNull(changed(Bitmap.createBitmap(photo, 60, 150, 80, 30), Bitmap.createBitmap(blurred, 60, 150, 80, 30)));
        done(a, blurred);

        // blemish: the source circle dragged onto the background; the target (photo centre) gets its patch
        photo = photoWithFace();
        a = open(ToolType.BLEMISH);
        // A frame is drawn before the drag begins.
        drawCanvas(a);
        stroke(a, 199, 239, 100, 239, 10, 230);
        Bitmap patched = shown(a);
        Rect box = changed(photo, patched);
        assertTrue(String.valueOf(box), box != null && new Rect(80, 100, 121, 141).contains(box));
        a.findViewById(R.id.btnApply).performClick();
        settle();
        // undo takes the applied patch back: done then keeps the photo as it was
        a.findViewById(R.id.history_btn_backward).performClick();
        settle();
        a.findViewById(R.id.footer_ib_done).performClick();
        settle();
        assertTrue(FaceState.getInstance().currentBitmap.sameAs(photo));

        // eye enlarge by tap on the left eye (manual tab)
        photoWithFace();
        a = open(ToolType.EYE_SCALE);
        a.findViewById(R.id.tv_detail_tab2).performClick();
        settle();
        Bitmap manual = shown(a);
        // A single pair is a tap: a down and an up with no move.
        stroke(a, 72, 100);
        box = changed(manual, shown(a));
        assertTrue(String.valueOf(box), box != null && around(36, 41, 12).contains(box));

        // liquify: a drag to the right at the left cheek pushes the face's edge to the right
        photo = photoWithFace();
        a = open(ToolType.RESHAPE);
        a.findViewById(R.id.tv_detail_tab2).performClick();
        settle();
        stroke(a, 33, 120, 60, 120, 90, 120, 120, 120, 150, 120);
        Bitmap liquified = shown(a);
        // Row 120's first skin pixel lies further right after the drag than in the photo.
        assertTrue(edge(liquified, 120) > edge(photo, 120));
        done(a, liquified);
    }

    @Test
    public void faceTuneMovesALandmark() {
        photoWithFace();
        ToolActivity a = open(ToolType.LIP_COLOR);
        a.findViewById(R.id.btn_change_face).performClick();
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_face_tune_container).getVisibility());
        FaceTuneTouchImageView tune = a.findViewById(R.id.face_tune_photo);
        PointF corner = new PointF(FaceState.getInstance().getSelectedFace().faceInfo.lands[48].x, FaceState.getInstance().getSelectedFace().faceInfo.lands[48].y);
        PointF at = tune.toScreenPoint(corner);
        touch(tune, MotionEvent.ACTION_DOWN, at.x, at.y);
        // The drag is 10 photo pixels, scaled by imageScale into screen pixels, so the landmark
        // should move 10 px left, within 1 px.
        touch(tune, MotionEvent.ACTION_MOVE, at.x - 10 * tune.imageScale, at.y);
        touch(tune, MotionEvent.ACTION_UP, at.x - 10 * tune.imageScale, at.y);
        a.findViewById(R.id.btn_face_tune_ok).performClick();
        settle();
        assertEquals(corner.x - 10, FaceState.getInstance().getSelectedFace().faceInfo.lands[48].x, 1);
        assertEquals(corner.y, FaceState.getInstance().getSelectedFace().faceInfo.lands[48].y, 1);
    }

    @Test
    @Config(shadows = ShadowSettings.class)
    public void stickerFromTheContentServerEndsUpInThePhoto() throws Exception {
        StickerServer server = new StickerServer();
        try {
            // The sticker index URL comes from the shadowed settings. The finally block stops the
            // server and clears the values so other tests do not see them.
            ShadowSettings.values.put(R.string.sticker_content_url, server.getIndexUrl());
            Bitmap photo = photoWithFace();
            ToolActivity a = open(ToolType.STICKER);
            RecyclerView categories = a.findViewById(R.id.hrv_sticker_category);
            waitFor(() -> categories.getAdapter().getItemCount() == 3);
            pick(a, R.id.hrv_sticker_category, 0);
            RecyclerView grid = a.findViewById(R.id.grid_sticker_list);
            waitFor(() -> grid.getAdapter().getItemCount() == 3 && ((ImageView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon)).getDrawable() != null);
            pick(a, R.id.grid_sticker_list, 0);
            // the sticker (a red circle) lands in the middle; dragged 40 px to the left
            View stickers = a.findViewById(R.id.vw_sticker_pan);
            float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
            touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
            touch(stickers, MotionEvent.ACTION_MOVE, cx - 40, cy);
            touch(stickers, MotionEvent.ACTION_UP, cx - 40, cy);
            a.findViewById(R.id.footer_ib_done).performClick();
            settle();
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            float[] p = {cx - 40, cy};
            Matrix toPhoto = new Matrix();
            ((ImageView) a.findViewById(R.id.user_photo_canvas)).getImageMatrix().invert(toPhoto);
            toPhoto.mapPoints(p);
            int pixel = FaceState.getInstance().currentBitmap.getPixel((int) p[0], (int) p[1]);
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 80);
            assertNotNull(changed(photo, FaceState.getInstance().currentBitmap));
        } finally {
            server.stop();
            ShadowSettings.values.clear();
        }
    }

    /** No server, or its error answer (404, no index): the loading dialog closes and the alert shows. */
    @Test
    @Config(shadows = ShadowSettings.class)
    public void stickerIndexFailureShowsTheAlert() throws Exception {
        StickerServer server = new StickerServer();
        try {
            for (String url : new String[]{"http://127.0.0.1:9/cdn/content.json?", server.getUrl() + "/stickers/none?"}) {
                // Reset for each URL, so the latest alert belongs to this run.
                ShadowAlertDialog.reset();
                ShadowSettings.values.put(R.string.sticker_content_url, url);
                photoWithFace();
                open(ToolType.STICKER);
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
                assertFalse(FaceState.getInstance().loadingDialog.isShowing());
            }
        } finally {
            server.stop();
            ShadowSettings.values.clear();
        }
    }

    /** Smooth brush: a stroke of batched moves paints along its path in time order (no band across the lips inside the U). */
    @Test
    public void brushStrokeWithHistoryPaintsItsPathOnly() {
        Bitmap photo = photoWithFace();
        ToolActivity a = open(ToolType.SMOOTH);
        a.findViewById(R.id.tv_detail_tab2).performClick();
        settle();
        // a U round the lips: down the left, along under the chin, up the right
        batchedStroke(a.findViewById(R.id.user_photo_canvas), 35, 130, 35, 205, 165, 205, 165, 130, 165, 120);
        settle();
        Bitmap painted = shown(a);
        assertNotNull(changed(photo, painted));
        // The patch at x 73..128, y 154..177 lies inside the U and must stay untouched.
        assertEquals(null, changed(Bitmap.createBitmap(photo, 73, 154, 55, 23), Bitmap.createBitmap(painted, 73, 154, 55, 23)));
    }

    /** Smooth brush: a stroke begun at once after lifting the finger paints where it goes, with no band from the last one. */
    @Test
    public void brushStrokeRightAfterAnotherPaintsOnlyItsOwnPath() {
        Bitmap photo = photoWithFace();
        ToolActivity a = open(ToolType.SMOOTH);
        a.findViewById(R.id.tv_detail_tab2).performClick();
        settle();
        ImageView canvas = a.findViewById(R.id.user_photo_canvas);
        // across the left eye, then at once along the chin's edge
        float[] p = {45, 100, 65, 100, 85, 100, 70, 206, 130, 206};
        canvas.getImageMatrix().mapPoints(p);
        touch(canvas, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(canvas, MotionEvent.ACTION_MOVE, p[2], p[3]);
        touch(canvas, MotionEvent.ACTION_MOVE, p[4], p[5]);
        touch(canvas, MotionEvent.ACTION_UP, p[4], p[5]);
        touch(canvas, MotionEvent.ACTION_DOWN, p[6], p[7]);
        // This settle falls between the second down and its move, so the first stroke's work is
        // done before the second stroke moves.
        settle();
        touch(canvas, MotionEvent.ACTION_MOVE, p[8], p[9]);
        touch(canvas, MotionEvent.ACTION_UP, p[8], p[9]);
        settle();
        Bitmap painted = shown(a);
        assertNotNull(changed(Bitmap.createBitmap(photo, 60, 195, 80, 25), Bitmap.createBitmap(painted, 60, 195, 80, 25)));
        assertEquals(null, changed(Bitmap.createBitmap(photo, 73, 154, 55, 23), Bitmap.createBitmap(painted, 73, 154, 55, 23)));
    }

    /** A tool's source may be immutable (as decoded from a file): the tool works on its pixels. */
    @Test
    public void toolTakesAnImmutableSource() {
        Bitmap photo = TestPortraits.draw(1);
        TestPortraits.rgb(photo); // loads OpenCV
        SmoothFilter tool = new SmoothFilter();
        // The copy with isMutable false gives the filter an immutable source. With null settings,
        // the preview equals the photo.
        tool.setSource(photo.copy(Bitmap.Config.ARGB_8888, false));
        assertTrue(tool.createPreview(null).sameAs(photo));
    }

    /** Job 10: a detail strip scrolled along and back; the picked row alone is framed, not a row now shown by a reused holder. */
    @Test
    public void detailStripFramesOnlyThePickedRowAfterScrolling() {
        Activity a = Robolectric.setupActivity(Activity.class);
        java.util.ArrayList<Bitmap> icons = new java.util.ArrayList<>();
        java.util.ArrayList<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < 20; i++) {
            icons.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            labels.add("t" + i);
        }
        for (boolean labelled : new boolean[]{true, false}) {
            HorizontalRecyclerView strip = new HorizontalRecyclerView(a);
            a.setContentView(strip, new ViewGroup.LayoutParams(300, 100));
            settle(1);
            FilterPanel panel = new FilterPanel(a, a.getWindowManager(), null, null, strip, new ImageView(a), new ImageView(a), false);
            if (labelled) panel.setLabelItems(icons, labels);
            else panel.setBitmapItems(icons, 0);
            settle(1);
            for (int dx : new int[]{1700, -1700}) {
                // 1700 px right, then 1700 px back, in 17 steps of 100 px, so that holders are
                // recycled and reused for other rows.
                for (int step = 0; step < 17; step++) strip.scrollBy(dx / 17, 0);
                settle(1);
            }
            panel.onItemToggled(null, 1);
            // Drawables from one resource share a ConstantState, so comparing ConstantStates tells
            // which row shows the framed outline.
            Object framed = androidx.core.content.ContextCompat.getDrawable(a, R.drawable.lip_color_outline_square_roundrect).getConstantState();
            // Only rows attached after scrolling back are checked; position 1 alone must be
            // framed.
            for (int i = 0; i < strip.getChildCount(); i++) {
                View row = strip.getChildAt(i);
                ImageView outline = row.findViewById(R.id.iconOutline);
                assertEquals("row " + strip.getChildAdapterPosition(row), strip.getChildAdapterPosition(row) == 1,
                        outline.getDrawable().getConstantState() == framed);
            }
        }
    }

    /** A stroke through photo points (x, y pairs) whose moves each carry the pair after theirs as a batched sample: down at the first, up at the last. */
    static void batchedStroke(ImageView canvas, float... xy) {
        float[] p = xy.clone();
        canvas.getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        touch(canvas, MotionEvent.ACTION_DOWN, p[0], p[1]);
        // Each move consumes two pairs. Its first sample is pair i/2, and addBatch appends the
        // next pair as a newer sample. With the five pairs of a U or L stroke, the moves are built
        // at pairs 1 and 3, carrying pairs 2 and 4, and the up lands on pair 4.
        for (int i = 2; i < p.length - 2; i += 4) {
            MotionEvent move = MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, p[i], p[i + 1], 0);
            // The batched sample's time (t + i + 1) must come after the move's own time (t + i).
            // The times keep rising from one move to the next, so the samples stay in path order.
            move.addBatch(t + i + 1, p[i + 2], p[i + 3], 1, 1, 0);
            canvas.dispatchTouchEvent(move);
        }
        touch(canvas, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1]);
    }

    /** Skin brush: an L-shaped stroke whose moves carry batched samples paints along the L, not across its corner. */
    @Test
    public void skinBrushFollowsABatchedStroke() {
        photoWithFace();
        ToolActivity a = open(ToolType.FACE_SKIN);
        a.findViewById(R.id.tv_detail_tab2).performClick();
        settle();
        Bitmap base = shown(a);
        // down, then two moves of a batched sample and a current point: right along y 150, then up x 160
        batchedStroke(a.findViewById(R.id.user_photo_canvas), 40, 150, 60, 150, 160, 150, 160, 60, 160, 40);
        settle();
        Bitmap painted = shown(a);
        assertNotNull(changed(Bitmap.createBitmap(base, 70, 140, 80, 20), Bitmap.createBitmap(painted, 70, 140, 80, 20)));
        // the chord from (60, 150) to (160, 60) passes this patch, 39 px or more from the L
        assertEquals(null, changed(Bitmap.createBitmap(base, 100, 99, 12, 12), Bitmap.createBitmap(painted, 100, 99, 12, 12)));
    }
}
