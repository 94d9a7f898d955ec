/*
 * Shows a loaded photo through a GPUImage bound to a GL surface and fills a horizontal strip with
 * one preview per filter effect; picking an entry applies its filter. The constructor attaches
 * GPUImage to the surface, sets up the arrow buttons and a scroll listener, and starts a
 * background LooperThread. onBitmapLoaded must run next: it measures the column width, builds the
 * static effect list and creates the strip's adapter. Until then, arrow clicks are ignored and
 * onModelSelected would dereference a null adapter. Each selection scrolls the strip, flashes the
 * effect's label, sets the GPU filter and forwards the choice to the outer listener.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.FilterHelper;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.AbigailFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.AddisonFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.AmeliaFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.AvaFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.AveryFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.CharlotteFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.ElizabethFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.EllaFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.EmilyFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.EmmaFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.EvelynFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.HarperFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.IsabellaFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.MadisonFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.MiaFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.OliviaFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset.SophiaFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.looper.LooperThread;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.adapter.ArtBotGroupAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.model.FilterItem;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter.FilterListAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TouchImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ActionMarker;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ModelSelectListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterEffect;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ScrollArrowHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

public class FilterSelector implements ModelSelectListener, ActionMarker, View.OnClickListener{
    private Context context;
    private TouchImageView touchImage;
    private HorizontalRecyclerView filterList;
    private TextView labelView;
    private HorizontalRecyclerView effectList;
    /**
     * After measureElements these hold the bitmap's width and height rather than view sizes, so
     * aspectRatio is the bitmap's width over its height.
     */
    private float widthRatio, heightRatio, aspectRatio;
    /**
     * columnWidth stays 0 until onBitmapLoaded runs measureElements; onClick checks for that 0
     * before any column arithmetic divides by it.
     */
    private int columnWidth, listWidth, listHeight;
    private int bitmapWidth, bitmapHeight;
    private GLSurfaceView glView;
    private GPUImage gpuImage;
    private LooperThread worker;
    private ModelSelectListener listener;
    private ArrayList<FilterItem> items;
    private FilterListAdapter filterAdapter;
    /**
     * Starts at -1, which no adapter position equals, so the first onModelSelected call is never
     * skipped as a repeat.
     */
    private int selectedPosition = -1;

    public FilterSelector( Context context, GPUImage gpuImage,
                          HorizontalRecyclerView filterList,  HorizontalRecyclerView effectList, TouchImageView touchImage,
                           GLSurfaceView glView, TextView labelView, ModelSelectListener listener, final ArrayList<FilterItem> items, final ImageView leftArrow, final ImageView rightArrow) {

        this.context = context;
        this.items = items;
        this.touchImage = touchImage;
        this.filterList = filterList;
        this.labelView = labelView;
        this.glView = glView;
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        this.gpuImage = gpuImage;
        this.gpuImage.setGLSurfaceView(this.glView);

        this.listener = listener;
        this.effectList = effectList;

        this.filterList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                ScrollArrowHelper.updateScrollArrows(recyclerView, leftArrow, rightArrow);

                RecyclerView.LayoutManager layoutManager  = recyclerView.getLayoutManager();

                if (layoutManager == null)
                    return ;

                // keep the group list in sync with the first visible filter
                int pos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                // items is read at filterList's adapter position, so entry pos is taken to be the
                // item shown at that position of the strip.
                FilterItem item = items.get(pos);
                if (item != null) {
                    int groupIndex = item.getGroupIndex();
                    effectList.scrollToPosition(groupIndex);
                    RecyclerView.Adapter adapter = effectList.getAdapter();

                    if (adapter instanceof ArtBotGroupAdapter) {
                        ( (ArtBotGroupAdapter ) adapter).setSelectedPosition(groupIndex);
                    }
                }

            }

        });

        // The worker is started once per instance and handed to FilterListAdapter in
        // onBitmapLoaded.
        worker = new LooperThread();
        worker.start();
    }
    /**
     * Needs bitmapWidth and bitmapHeight set first; with a zero height, aspectRatio would come out
     * as NaN or infinity.
     */
    private void measureElements() {
        listWidth = filterList.getElementWidth();
        listHeight = filterList.getElementHeight();

        int canvasTop = touchImage.getElementBottom();
        int listBottom = filterList.getElementTop();

        widthRatio = touchImage.getElementWidth();
        heightRatio = touchImage.getElementHeight();

        // These assignments replace the view sizes read just above, so only the bitmap dimensions
        // feed aspectRatio.
        widthRatio = bitmapWidth;
        heightRatio = bitmapHeight;

        aspectRatio = widthRatio / heightRatio;

        // Sizes each column so four and a half fit in the strip; for example, listWidth 1080 gives
        // 1080 / 4.5 = 240.
        columnWidth = (int) (listWidth / 4.5);

        util.log.Logger.debug("columnWidth %s", columnWidth);
    }
    /**
     * Shared by every FilterSelector and built once per process by buildFilterModels;
     * getFilterModels returns null before that first build.
     */
    private static ArrayList<FilterEffect> filterModels;

    public static ArrayList<FilterEffect> getFilterModels() {
        return filterModels;
    }

    private void scrollPrevious() {
        int offset = filterList.computeHorizontalScrollOffset();
        // Snaps back to the column boundary one before the current one, e.g. offset 500 with 240
        // px columns gives 240 and dx -260. onClick calls it only once columns are measured.
        int expectedOffset = (offset / columnWidth - 1) * columnWidth;
        int dx = expectedOffset - offset;
        filterList.smoothScrollBy(dx, 0);
    }

    private void scrollNext() {
        // Scrolls just far enough for the strip's right edge to land on the next column boundary.
        // With listWidth 1080, columnWidth 240 and offset 500: extra is 240 - 120 = 120,
        // expectedOffset is 720, and dx is (220 + 120) % 240 = 100, so the right edge moves from
        // 1580 to 1680, which is 7 columns. A result of 0 becomes a full column, so a click always
        // moves by 1 to columnWidth pixels.
        int extra = columnWidth - listWidth % columnWidth;
        int offset = filterList.computeHorizontalScrollOffset();
        int expectedOffset = (offset / columnWidth + 1) * columnWidth;
        int dx = ((expectedOffset - offset) + extra) % columnWidth;
        if (dx <= 0) {
            dx += columnWidth;
        }
        filterList.smoothScrollBy(dx, 0);
    }

    @Override
    public void onClick(View v) {
        // columnWidth is 0 until onBitmapLoaded runs: there is nothing to scroll by whole columns yet.
        if (columnWidth == 0) return;
        switch (v.getId()) {
            case R.id.iv_arrow_left_filters:
                scrollPrevious();
                break;

            case R.id.iv_arrow_right_filters:
                scrollNext();
                break;
        }
    }

    /**
     * Only the first call builds anything; later calls return at once and ignore their filterList
     * argument. Entry 0 is always Neutral, followed by the effects named in filterList, or by
     * every mapped effect when filterList is null.
     */
    public static void buildFilterModels( Context context, ArrayList<String> filterList) {
        if (filterModels != null)
            return;

        // Human-readable label, Pair<Filter, Enum Key>
        HashMap<String, Pair<GPUImageFilter, FilterHelper.FilterType>> filterMap = new HashMap<>();
        filterMap.put("Emma", new Pair<GPUImageFilter, FilterHelper.FilterType>(new EmmaFilter(context), FilterHelper.FilterType.I_EMMA));
        filterMap.put("Olivia", new Pair<GPUImageFilter, FilterHelper.FilterType>(new OliviaFilter(context), FilterHelper.FilterType.I_OLIVIA));
        filterMap.put("Ava", new Pair<GPUImageFilter, FilterHelper.FilterType>(new AvaFilter(context), FilterHelper.FilterType.I_AVA));
        filterMap.put("Issabella", new Pair<GPUImageFilter, FilterHelper.FilterType>(new IsabellaFilter(context), FilterHelper.FilterType.I_ISABELLA));
        filterMap.put("Sophia", new Pair<GPUImageFilter, FilterHelper.FilterType>(new SophiaFilter(context), FilterHelper.FilterType.I_SOPHIA));
        filterMap.put("Mia", new Pair<GPUImageFilter, FilterHelper.FilterType>(new MiaFilter(context), FilterHelper.FilterType.I_MIA));
        filterMap.put("Charlotte", new Pair<GPUImageFilter, FilterHelper.FilterType>(new CharlotteFilter(context), FilterHelper.FilterType.I_CHARLOTTE));
        filterMap.put("Amelia", new Pair<GPUImageFilter, FilterHelper.FilterType>(new AmeliaFilter(context), FilterHelper.FilterType.I_AMELIA));
        filterMap.put("Evelyn", new Pair<GPUImageFilter, FilterHelper.FilterType>(new EvelynFilter(context), FilterHelper.FilterType.I_EVELYN));
        filterMap.put("Abigail", new Pair<GPUImageFilter, FilterHelper.FilterType>(new AbigailFilter(context), FilterHelper.FilterType.I_ABIGAIL));
        filterMap.put("Harper", new Pair<GPUImageFilter, FilterHelper.FilterType>(new HarperFilter(context), FilterHelper.FilterType.I_HARPER));
        filterMap.put("Emily", new Pair<GPUImageFilter, FilterHelper.FilterType>(new EmilyFilter(context), FilterHelper.FilterType.I_EMILY));
        filterMap.put("Elizabeth", new Pair<GPUImageFilter, FilterHelper.FilterType>(new ElizabethFilter(context), FilterHelper.FilterType.I_ELIZABETH));
        filterMap.put("Avery", new Pair<GPUImageFilter, FilterHelper.FilterType>(new AveryFilter(context), FilterHelper.FilterType.I_AVERY));
        filterMap.put("Addison", new Pair<GPUImageFilter, FilterHelper.FilterType>(new AddisonFilter(context), FilterHelper.FilterType.I_SOFIA));
        filterMap.put("Ela", new Pair<GPUImageFilter, FilterHelper.FilterType>(new EllaFilter(context), FilterHelper.FilterType.I_ELLA));
        filterMap.put("Madison", new Pair<GPUImageFilter, FilterHelper.FilterType>(new MadisonFilter(context), FilterHelper.FilterType.I_MADISON));
        filterMap.put("Sketch", new Pair<GPUImageFilter, FilterHelper.FilterType>(new GPUImageSketchFilter(), FilterHelper.FilterType.GPU_SKETCH));
        filterMap.put("Convolution3x3", new Pair<GPUImageFilter, FilterHelper.FilterType>(new GPUImage3x3ConvolutionFilter(), FilterHelper.FilterType.THREE_X_THREE_CONVOLUTION));
        filterMap.put("Pixelation", new Pair<GPUImageFilter, FilterHelper.FilterType>(new GPUImagePixelationFilter(), FilterHelper.FilterType.PIXELATION));
        filterMap.put("ColorInvert", new Pair<GPUImageFilter, FilterHelper.FilterType>(new GPUImageColorInvertFilter(), FilterHelper.FilterType.INVERT));
        filterMap.put("Brightness", new Pair<GPUImageFilter, FilterHelper.FilterType>(new GPUImageBrightnessFilter(1.0f), FilterHelper.FilterType.BRIGHTNESS));
        filterMap.put("Blend Overlay", new Pair<GPUImageFilter, FilterHelper.FilterType>(new GPUImageOverlayBlendFilter(), FilterHelper.FilterType.BLEND_OVERLAY));
        filterMap.put("Temperature", new Pair<GPUImageFilter, FilterHelper.FilterType>(new GPUImageWhiteBalanceFilter(5000.0f, 0.0f), FilterHelper.FilterType.WHITE_BALANCE));
        filterMap.put("Vignette", new Pair<GPUImageFilter, FilterHelper.FilterType>(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f), FilterHelper.FilterType.VIGNETTE));
        filterModels = new ArrayList<>();
        // Neutral uses an EmmaFilter instance, but onModelSelected never applies the filter for
        // position 0, so choosing it leaves the current GPU filter in place.
        filterModels.add(new FilterEffect("Neutral", new EmmaFilter(context), FilterHelper.FilterType.I_NEUTRAL));

        if(filterList == null)
        {
            // HashMap iteration order is unspecified, so with a null list the effects after
            // Neutral come in no fixed order. onBitmapLoaded always passes null.
            for(Map.Entry<String, Pair<GPUImageFilter, FilterHelper.FilterType>> entry : filterMap.entrySet()) {
                Pair<GPUImageFilter, FilterHelper.FilterType> p = entry.getValue();
                filterModels.add(new FilterEffect(entry.getKey(), p.first, p.second));
            }
        }
        else
        {
            // The list's order is kept, keys missing from filterMap are skipped, and a key
            // repeated in the list adds the same filter instance twice.
            for( String key : filterList )
            {
                Pair<GPUImageFilter, FilterHelper.FilterType> p = filterMap.get( key );

                if( p == null )
                    continue;

                filterModels.add(new FilterEffect(key, p.first, p.second));
            }
        }
    }

    /**
     * Sets up everything that needs the image: dimensions first, then measurement, the static
     * effect list, the GPU image and the strip's adapter. Calling it again creates a fresh adapter
     * but keeps the static list built the first time.
     */
    public void onBitmapLoaded(Bitmap bitmap) {
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        touchImage.invalidate();
        measureElements();
        int w = touchImage.getElementWidth();
        int h = touchImage.getElementHeight();
        // measureElements has just set widthRatio to bitmapWidth and heightRatio to bitmapHeight,
        // so for a non-empty bitmap both ratios are 1.
        float wRatio = widthRatio / bitmapWidth;
        float hRatio = heightRatio / bitmapHeight;


        buildFilterModels(context, null);
        gpuImage.setImage(bitmap);
        gpuImage.requestRender();
        // make adapter
        filterAdapter = new FilterListAdapter(context, worker, this, filterModels,items, bitmap);

        filterAdapter.setRecyclerView( effectList );

        filterAdapter.setPreviewParams(aspectRatio, columnWidth, listHeight, wRatio, hRatio);
        filterList.setAdapter(filterAdapter);
        filterAdapter.notifyDataSetChanged();
        filterList.setVisibility(View.VISIBLE);

        // Index 1 is the first effect after Neutral. Only the adapter's highlight is set here;
        // selectedPosition and the GPU filter are left as they are.
        filterAdapter.setSelectedIndex(1);
        filterAdapter.notifyDataSetChanged();
    }
    @Override
    public void onModelSelected( FilterEffect model, int position) {

        // A tap on the already selected entry does nothing: no scroll, no label and no listener
        // call.
        if(selectedPosition == position)
            return ;

        notifyAdapterPosition(position);
        filterAdapter.notifyDataSetChanged();
        selectedPosition = position;
        int offset = filterList.computeHorizontalScrollOffset();
        // Puts the chosen entry one column from the left edge. For example, position 5,
        // columnWidth 240 and offset 300 give an expected offset of 960 and dx 660; position 1
        // gives an expected offset of 0.
        int exceptedOffset = (position - 1) * columnWidth;
        int dx = exceptedOffset - offset;

        util.log.Logger.debug("filter clicked: position %s, model.getLabel() %s, columnWidth %s, offset %s, exceptedOffset %s, dx %s, ", position, model.getLabel(), columnWidth, offset, exceptedOffset, dx);

        filterList.smoothScrollBy(dx, 0);
        // Visibility, alpha and scale are restored before the fade is started again, so each
        // selection shows the label fully from its start.
        labelView.setVisibility(View.VISIBLE);
        labelView.setAlpha(1.0f);
        labelView.setScaleX(1.0f);
        labelView.setScaleY(1.0f);
        labelView.setText(model.getLabel());
        torvidex.perfect.beauty.camera.face.makeover.editor.gui.animation.ViewAnimations.fadeOutDuration(labelView, 1250);

        // Position 0 is Neutral, whose filter is never set. The outer listener is still told about
        // it below.
        if (position != 0) {
            gpuImage.setFilter(model.getFilter());
        }
        if (listener != null) {
            listener.onModelSelected(model, position);
        }
    }
    private void notifyAdapterPosition(int position) {
        filterAdapter.setSelectedIndex(position);
    }

}
