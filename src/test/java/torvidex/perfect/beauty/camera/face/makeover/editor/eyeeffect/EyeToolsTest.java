/*
 * Robolectric tests that build three eye and face tools directly. They check that the eye colour
 * effect renders before any lens pattern is loaded, that the eye shadow tool keeps two masks from
 * a three-mask pattern, and that teeth whitening accepts an immutable picture. Each test makes its
 * own tool. The first test sets the shared FaceState singleton ready before it builds and renders.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.TestPortraits;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TouchImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TrailView;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.model.MaskInfo;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.model.PatternInfo;

/** The eye and face tools on their own, where ToolActivity does not reach a case. */
@RunWith(RobolectricTestRunner.class)
public class EyeToolsTest {
    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule public final AppRule app = new AppRule();

    /** Eye colour: a render before any lens pattern loaded gives the picture back, and renders go on. */
    @Test
    public void eyeColourRendersBeforeAPattern() {
        // FaceState is a singleton, so this ready flag is set before the tool is built and stays
        // set while it renders.
        FaceState.getInstance().setReady(true);
        Bitmap photo = TestPortraits.draw(1);
        EyeColorEffect tool = new EyeColorEffect(RuntimeEnvironment.getApplication(), null);
        tool.setSource(photo);
        // src holds the same photo that was given to setSource, so a render that passes the
        // picture through must match it exactly.
        Mat src = TestPortraits.rgb(photo);
        // The loop renders twice and compares each result with src by Core.norm of the difference.
        // A tolerance of 0 requires every pixel to be equal, and the second pass shows the first
        // render did not stop later ones.
        for (int i = 0; i < 2; i++) assertEquals(0, Core.norm(tool.processMat(src, null, null), src), 0);
    }

    /** Eye shadow: a pattern of three masks loads two, and tells the engine two. */
    @Test
    public void eyeShadowTakesTheFirstTwoOfThreeMasks() {
        ArrayList<MaskInfo> masks = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            MaskInfo mask = new MaskInfo();
            mask.setDescription("eye_" + i + ".png");
            // All three masks share the same geometry: start and end on row 24, centre (48,24),
            // size 96 by 48. Only the file names differ.
            mask.setStartPoint(new Point(4, 24));
            mask.setEndPoint(new Point(92, 24));
            mask.setCenterPoint(new Point(48, 24));
            mask.setSizePoint(new Point(96, 48));
            masks.add(mask);
        }
        PatternInfo pattern = new PatternInfo();
        pattern.setMaskInfoList(masks);
        EyeShadowTool tool = new EyeShadowTool(RuntimeEnvironment.getApplication(), null);
        tool.setPattern(pattern);
        // Three masks were offered, but only two are counted, and slot 1 holds a non-zero handle,
        // so the second mask was loaded.
        assertEquals(2, tool.maskCount);
        assertNotEquals(0, tool.masks[1].handle);
    }

    /** Teeth whitening takes a picture decoded as usual (immutable). */
    @Test
    public void teethWhiteningTakesAnImmutablePicture() {
        // A real activity, set up through its lifecycle, serves as the context for the tool and
        // for each view it is given.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Copying with mutable set to false gives an immutable ARGB_8888 picture, the form a
        // normal decode produces.
        Bitmap photo = TestPortraits.draw(1).copy(Bitmap.Config.ARGB_8888, false);
        assertTrue(!photo.isMutable());
        OpenCVLoader.initDebug();
        // The test passes if construction does not throw; nothing is asserted afterwards.
        new TeethWhitenTool(a, photo, new SeekBarPanel(a, null, null, null), new TextView(a), new TouchImageView(a), new TrailView(a));
    }
}
