/*
 * Pins down which ToolType constants report each EditMode through hasMode. These are the exact
 * sets ToolActivity relies on for tabs, auto/manual switching, special reshape and face tune.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static torvidex.perfect.beauty.camera.face.makeover.editor.filter.EditMode.*;
import static torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType.*;

import java.util.EnumSet;

import org.junit.Test;

public class ToolTypeTest {

    /**
     * Gathers every ToolType whose hasMode is true for the mode into an EnumSet, so assertEquals
     * compares membership and ignores order.
     */
    private static EnumSet<ToolType> with(EditMode mode) {
        EnumSet<ToolType> types = EnumSet.noneOf(ToolType.class);
        for (ToolType type : ToolType.values()) if (type.hasMode(mode)) types.add(type);
        return types;
    }

    /** ToolActivity switches tab 1/2 to auto/manual only for these; blur and blemish tabs are brush/move. */
    @Test
    public void autoManualToolsAreTabTools() {
        assertEquals(EnumSet.of(DETAILS_FILTER, SMOOTH, TEETH_WHITENING_MANUAL, EYE_SCALE, RESHAPE, FACE_SKIN), with(AUTO_OR_MANUAL_MODE));
        // Every auto/manual tool must also be a tab tool. BLUR and BLEMISH are tab tools without
        // auto/manual.
        assertTrue(with(TAB_MODE).containsAll(with(AUTO_OR_MANUAL_MODE)));
        assertTrue(BLUR.hasMode(TAB_MODE) && BLEMISH.hasMode(TAB_MODE));
        assertFalse(EYE_DOUBLE_LID.hasMode(TAB_MODE));
    }

    /** Nose/eye/eyebrow/lips open the special-reshape tabs; slim is their chin tab but keeps its own panel. */
    @Test
    public void specialReshapeToolsAndLandmarkTools() {
        assertEquals(EnumSet.of(NOSE, EYE, EYEBROW_RESHAPE, LIPS, SLIM), with(FACE_RESHAPE_MODE));
        // SLIM belongs to the face reshape set but is not a tab tool, unlike NOSE and LIPS.
        assertFalse(SLIM.hasMode(TAB_MODE));
        assertTrue(NOSE.hasMode(TAB_MODE) && LIPS.hasMode(TAB_MODE));
        assertEquals(EnumSet.of(LIP_COLOR, EYE_COLOR, EYE_LASH, EYE_LINER, EYE_SHADOW, EYE_DOUBLE_LID), with(FACE_TUNE_MODE));
    }
}
