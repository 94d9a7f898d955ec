package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.TestPortraits;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;

@RunWith(RobolectricTestRunner.class)
public class ToolActivityTest {
    @Rule public final AppRule app = new AppRule();

    /** The drawn one-face photo, in FaceState as MainActivity leaves it (faces found, makeup engine set up). */
    static Bitmap photoWithFace() {
        Bitmap photo = TestPortraits.draw(1);
        FaceState fs = FaceState.getInstance();
        fs.setCurrentBitmap(photo);
        fs.rotation = 0;
        fs.isBusy = false;
        Mat rgb = TestPortraits.rgb(photo);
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
        ToolActivity a = Robolectric.buildActivity(ToolActivity.class, intent).setup().windowFocusChanged(true).get();
        settle();
        return a;
    }

    /** Runs the main looper while the tool's worker threads finish. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            SystemClock.sleep(20);
        }
    }

    static Bitmap shown(Activity a) {
        ImageView canvas = a.findViewById(R.id.user_photo_canvas);
        return ((BitmapDrawable) canvas.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Drags the bar's thumb to fraction of its width. */
    static void slide(View bar, float fraction) {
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
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, rv.getHeight());
        View item = rv.findViewHolderForAdapterPosition(position).itemView, tab = item.findViewById(R.id.tv_tab);
        (tab != null ? tab : item).performClick();
        settle();
    }

    /** Bounding box of the pixels that differ visibly; null if none. */
    static Rect changed(Bitmap a, Bitmap b) {
        Rect box = null;
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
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
        Rect r = new Rect((int) lands[from].x, (int) lands[from].y, (int) lands[from].x, (int) lands[from].y);
        for (int i = from; i <= to; i++) r.union((int) lands[i].x, (int) lands[i].y);
        r.inset(-margin, -margin);
        return r;
    }

    static Rect face() {
        Rect r = new Rect(FaceState.getInstance().getSelectedFace().faceInfo.rect);
        r.inset(-2, -2);
        return r;
    }

    /** Moves control to fraction: the picture changes, and from base only inside region. */
    static Bitmap moveAndCheck(Activity a, View control, float fraction, Bitmap base, Rect region) {
        Bitmap before = shown(a);
        slide(control, fraction);
        Bitmap after = shown(a);
        String tool = ((ToolActivity) a).currentToolType + ": ";
        assertNotNull(tool + "the control changes the picture", changed(before, after));
        Rect box = changed(base, after);
        assertTrue(tool + box + " inside " + region, region.contains(box));
        return after;
    }

    /** Done returns RESULT_OK with the edited picture as the photo. */
    static void done(Activity a, Bitmap expected) {
        a.findViewById(R.id.footer_ib_done).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(FaceState.getInstance().currentBitmap.sameAs(expected));
    }

    @Test
    public void colourToolsTintTheirRegionAndDoneKeepsIt() {
        ToolType[] types = {ToolType.LIP_COLOR, ToolType.EYE_COLOR, ToolType.EYE_LASH, ToolType.EYE_LINER, ToolType.EYE_SHADOW, ToolType.EYE_DOUBLE_LID, ToolType.EYE_BROW};
        for (ToolType type : types) {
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
                for (int i = 0; i < 5 && !shown(a).sameAs(after); i++) settle();
                assertTrue(shown(a).sameAs(after));
            }
            done(a, after);
        }
    }

    @Test
    public void reshapeToolsWarpTheirRegion() {
        Bitmap photo = photoWithFace();
        ToolActivity a = open(ToolType.NOSE);
        // the reshape tabs: nose, eye, eyebrow (the drawn face has no brows: the eye tops move), lips, chin
        Rect[] regions = {around(27, 35, 14), around(36, 47, 12), around(17, 47, 12), around(48, 67, 12), around(2, 14, 20)};
        Bitmap after = photo;
        for (int tab = 0; tab < regions.length; tab++) {
            pick(a, R.id.hrv_tabs, tab);
            after = moveAndCheck(a, intensityBar(a), 1f, after, regions[tab]);
        }
        done(a, after);

        photo = photoWithFace();
        a = open(ToolType.SLIM);
        a.findViewById(R.id.rlFaceChin).performClick();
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
            boolean hBar = type == ToolType.EYE_BAG || type == ToolType.EYE_BRIGHTEN;
            done(a, moveAndCheck(a, hBar ? a.findViewById(R.id.toolHSeekBar) : intensityBar(a), 1f, photo, region));
        }
    }
}
