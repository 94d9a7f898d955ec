package torvidex.perfect.beauty.camera.face.makeover.editor.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import java.util.ArrayList;

/**
 * Undo/redo history behind the backward and forward buttons. MainActivity records whole photos,
 * ToolActivity the area each edit changed (bounds). Recording after an undo drops the states
 * ahead of the current one.
 */
public class ControlsState {

    public static class State {
        public final Bitmap bitmap;
        public final Bitmap baseBitmap;
        public final FaceDetectionResult[] faces;
        public final int faceCount;
        public final int selectedIndex;
        public final int rotation;
        // the mirrored flag of FaceState
        public final boolean mirrored;
        public final Rect bounds;
        public final ToolType toolType;

        State(Bitmap bitmap, Bitmap baseBitmap, FaceDetectionResult[] faces, int faceCount, int selectedIndex,
              int rotation, boolean mirrored, Rect bounds, ToolType toolType) {
            this.bitmap = bitmap;
            this.baseBitmap = baseBitmap;
            this.faces = faces;
            this.faceCount = faceCount;
            this.selectedIndex = selectedIndex;
            this.rotation = rotation;
            this.mirrored = mirrored;
            // bounds is copied, so later changes to the caller's Rect leave the state as recorded.
            this.bounds = bounds == null ? null : new Rect(bounds);
            this.toolType = toolType;
        }
    }

    private final ArrayList<State> states = new ArrayList<>();
    /**
     * -1 while empty. Otherwise it is the index of the state on screen.
     */
    private int currentIndex = -1;

    /**
     * The faces are copied, because FaceState changes its own array in place (crop, face select).
     */
    public boolean record(Bitmap bitmap, Bitmap baseBitmap, FaceDetectionResult[] faces, int faceCount, int selectedIndex,
                          int rotation, boolean mirrored, Rect bounds, ToolType toolType) {
        FaceDetectionResult[] copies = null;
        if (faces != null) {
            copies = new FaceDetectionResult[faces.length];
            for (int i = 0; i < faces.length; i++) {
                // Null slots stay null in the copy, so indices still line up with faceCount and
                // selectedIndex.
                if (faces[i] == null) continue;
                copies[i] = new FaceDetectionResult();
                copies[i].copyFrom(faces[i]);
            }
        }
        // Drops every state after the current one. With 5 states and currentIndex 2, states 3 and
        // 4 go and the new state becomes index 3.
        states.subList(currentIndex + 1, states.size()).clear();
        // Bitmaps are kept by reference, so a recorded bitmap must not be recycled or drawn into
        // afterwards.
        states.add(new State(bitmap, baseBitmap, copies, faceCount, selectedIndex, rotation, mirrored, bounds, toolType));
        currentIndex = states.size() - 1;
        return true;
    }

    /** Steps back and returns the state to show, or null at the first state. */
    public State undo() {
        return canUndo() ? states.get(--currentIndex) : null;
    }

    /** Steps forward and returns the state to show, or null at the last state. */
    public State redo() {
        return canRedo() ? states.get(++currentIndex) : null;
    }

    /** The state an undo would return, without moving. */
    public State previous() {
        return canUndo() ? states.get(currentIndex - 1) : null;
    }

    /** The state a redo would return, without moving. */
    public State peekNext() {
        return canRedo() ? states.get(currentIndex + 1) : null;
    }

    /** The current state, whose bitmap is the latest result; null while empty. */
    public State getMaskState() {
        return currentIndex < 0 ? null : states.get(currentIndex);
    }

    public State getState(int index) {
        return states.get(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int size() {
        return states.size();
    }

    public void clear() {
        states.clear();
        currentIndex = -1;
    }

    public boolean canUndo() {
        // Index 0 is the starting state and has nothing before it. An undo needs at least two
        // states.
        return currentIndex > 0;
    }

    public boolean canRedo() {
        return currentIndex < states.size() - 1;
    }

    public boolean hasMultipleFaces() {
        State state = getMaskState();
        return state != null && state.faceCount > 1;
    }
}
