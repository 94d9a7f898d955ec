package torvidex.perfect.beauty.camera.face.makeover.editor.filter;

/**
 * Keys of the filter strip's effects: the named presets of filter.preset, the neutral entry and the
 * single GPUImage filters.
 */
public class FilterHelper {

    /**
     * The I_ entries name presets and the rest name single filters, so ordinal order keeps the two
     * kinds apart.
     */
    public enum FilterType {
        I_EMMA, I_OLIVIA, I_AVA, I_ISABELLA, I_SOPHIA, I_MIA, I_CHARLOTTE, I_AMELIA, I_EVELYN,
        I_ABIGAIL, I_HARPER, I_EMILY, I_ELIZABETH, I_AVERY, I_SOFIA, I_ELLA, I_MADISON, I_NEUTRAL,
        GPU_SKETCH, THREE_X_THREE_CONVOLUTION, PIXELATION, INVERT, BRIGHTNESS, BLEND_OVERLAY,
        WHITE_BALANCE, VIGNETTE
    }
}
