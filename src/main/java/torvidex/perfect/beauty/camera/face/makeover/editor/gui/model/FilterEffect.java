package torvidex.perfect.beauty.camera.face.makeover.editor.gui.model;

import torvidex.perfect.beauty.camera.face.makeover.editor.filter.FilterHelper;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.FilterItemHolder;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * One entry of the GPU filter strip: its name (also its label) and the filter it applies. The
 * filter type is accepted but not stored.
 */
public class FilterEffect {
    private String name;
    private GPUImageFilter filter;
    private FilterItemHolder holder;

    public FilterEffect(String name, GPUImageFilter filter, FilterHelper.FilterType type) {
        this.name = name;
        // The filter is stored by reference, so settings made on that object show wherever this
        // entry's filter is used.
        this.filter = filter;
    }

    /**
     * Serves as both identity and caption, so two entries with the same name look alike.
     */
    public String getName() {
        return name;
    }

    /**
     * Same value as getName; the strip and the caption read it under different names.
     */
    public String getLabel() {
        return name;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setHolder(FilterItemHolder holder) {
        this.holder = holder;
    }
}
