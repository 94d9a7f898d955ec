/*
 * Tests ControlsState as an undo and redo history of photos. Each record appends a state, undo and
 * redo move the current index, and a record made after undo drops the states ahead. The second
 * test checks that a recorded state keeps its bounds and face landmarks after the caller changes
 * its own Rect and face array.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ControlsStateTest {

    /**
     * A tiny 4x4 bitmap is enough because states are checked by identity with assertSame, never by
     * pixels.
     */
    private static Bitmap photo() {
        return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    }

    /** MainActivity: backward/forward walk the photos; a new edit after going back drops the forward ones. */
    @Test
    public void undoRedoAndNewEditAfterUndo() {
        ControlsState history = new ControlsState();
        Bitmap first = photo(), second = photo(), third = photo(), fourth = photo();
        history.record(first, first, null, 0, -1, 0, false, null, null);
        // With only the starting photo recorded, there is nothing to undo.
        assertFalse(history.canUndo());
        history.record(second, first, null, 0, -1, 0, false, null, null);
        history.record(third, first, null, 0, -1, 0, false, null, null);

        // Undo from third steps back to second, then to first. A third undo at the start returns
        // null.
        assertSame(second, history.undo().bitmap);
        assertSame(first, history.undo().bitmap);
        assertNull(history.undo());
        // peekNext shows second without moving; redo then moves to it, and third is still ahead.
        assertSame(second, history.peekNext().bitmap);
        assertSame(second, history.redo().bitmap);
        assertTrue(history.canRedo());

        // Recording at second discards third, so the history becomes first, second, fourth: three
        // states, with fourth current and second before it.
        history.record(fourth, first, null, 0, -1, 0, false, null, null);
        assertFalse(history.canRedo());
        assertEquals(3, history.size());
        assertSame(fourth, history.getMaskState().bitmap);
        assertSame(second, history.previous().bitmap);
    }

    /** ToolActivity: a state keeps the area and faces as recorded, though the tool and crop reuse theirs. */
    @Test
    public void stateKeepsItsBoundsAndFaces() {
        ControlsState history = new ControlsState();
        Rect bounds = new Rect(1, 2, 3, 4);
        FaceDetectionResult[] faces = {new FaceDetectionResult(), new FaceDetectionResult()};
        faces[0].faceInfo.lands[30].set(10, 20);
        history.record(photo(), null, faces, 2, 0, 90, true, bounds, ToolType.BLEMISH);
        // The caller clears its Rect and moves landmark 30 after recording. The stored state must
        // still show (1,2,3,4) and x = 10.
        bounds.setEmpty();
        faces[0].faceInfo.lands[30].set(0, 0);

        ControlsState.State state = history.getState(history.getCurrentIndex());
        assertEquals(new Rect(1, 2, 3, 4), state.bounds);
        assertEquals(10f, state.faces[0].faceInfo.lands[30].x, 0f);
        assertEquals(ToolType.BLEMISH, state.toolType);
        // Two faces were recorded, so the history reports multiple faces.
        assertTrue(history.hasMultipleFaces());
    }
}
