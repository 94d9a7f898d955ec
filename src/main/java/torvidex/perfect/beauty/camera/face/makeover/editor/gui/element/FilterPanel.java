/*
 * Drives one horizontal strip that shows either image thumbnails (patterns, or the colour picker
 * plus swatches) through a LipColorAdapter, or labelled thumbnails through a TextButtonAdapter,
 * never both at once. The pattern pick and the colour or label pick are remembered in separate
 * fields, so rebuilding the strip for a tab brings back that tab's highlight. Taps come back from
 * the adapters through the ToolItemListener methods, update the remembered index and the outline,
 * then go on to the host. DetailToolsBinder reads the package-private view and arrow fields to
 * wire the scroll arrows.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter.LipColorAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter.TextButtonAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ToolItemListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.BitmapItem;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.LabelledBitmapItem;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ScrollArrowHelper;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.model.Swatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The detail strip of a tool screen: patterns (first tab), or colours or textures (second tab). A
 * pick in any strip is highlighted, remembered and reported to the host as onItemToggled. The
 * first colour item opens the colour picker, so it shows the picker's image.
 */
public class FilterPanel implements ToolItemListener {
    /**
     * Edge length in pixels of each square swatch bitmap built in setColorItems.
     */
    private static final int SWATCH_SIZE = 96;

    private Context context;
    private WindowManager windowManager;
    private ToolItemListener host;
    /**
     * Package-private so DetailToolsBinder can reach the strip and its arrows.
     */
    HorizontalRecyclerView recyclerView;
    ImageView leftArrow, rightArrow;
    boolean arrowsEnabled;
    /**
     * The arrow binding from DetailToolsBinder checks the negation of this, so while it is true
     * arrow updates are held back.
     */
    boolean arrowsHidden;
    /**
     * At most one of the two adapters is non-null; select uses whichever is set.
     */
    private LipColorAdapter bitmapAdapter;
    private TextButtonAdapter labelAdapter;
    /**
     * True while patterns are shown; decides which remembered index a tap or setSelected call
     * writes and whether the outline moves.
     */
    private boolean patternStrip;
    /**
     * -1 means nothing picked yet. selectedLabel is shared by the colour strip and the label
     * strip, since both belong to the second tab.
     */
    private int selectedPattern = -1;
    private int selectedLabel = -1;

    public FilterPanel(Context context, WindowManager windowManager, ToolType toolType, ToolItemListener host,
                       HorizontalRecyclerView recyclerView, ImageView leftArrow, ImageView rightArrow, boolean arrowsEnabled) {
        this.context = context;
        this.windowManager = windowManager;
        this.host = host;
        this.recyclerView = recyclerView;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.arrowsEnabled = arrowsEnabled;
    }

    /**
     * Shows pattern thumbnails. The remembered pattern is highlighted, or defaultIndex while none
     * has been picked.
     */
    public void setBitmapItems(ArrayList<Bitmap> bitmaps, int defaultIndex) {
        patternStrip = true;
        // Example: with nothing picked and defaultIndex 2, item 2 is outlined; after a tap on item
        // 4, a rebuild outlines 4 whatever defaultIndex says.
        showBitmaps(bitmaps, selectedPattern >= 0 ? selectedPattern : defaultIndex);
    }

    /**
     * Shows the colour picker followed by one swatch per colour; index 0 of swatches is the
     * picker's place and its colour is not used.
     */
    public void setColorItems(ArrayList<Swatch> swatches) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.color_picker));
        // Starting at 1 keeps strip positions equal to swatch indexes: 5 swatches give the picker
        // plus 4 colour squares at positions 1 to 4, and an empty or one-element list gives only
        // the picker.
        for (int i = 1; i < swatches.size(); i++) {
            Bitmap swatch = Bitmap.createBitmap(SWATCH_SIZE, SWATCH_SIZE, Bitmap.Config.ARGB_8888);
            swatch.eraseColor(swatches.get(i).getColor());
            bitmaps.add(swatch);
        }
        patternStrip = false;
        showBitmaps(bitmaps, selectedLabel);
    }

    /**
     * A strip that only holds the colour picker, for tools without swatches.
     */
    public void initColorPicker() {
        // With an empty list the swatch loop does not run, leaving just the picker image.
        setColorItems(new ArrayList<>());
    }

    public void setLabelItems(ArrayList<Bitmap> bitmaps, ArrayList<String> labels) {
        ArrayList<LabelledBitmapItem> items = new ArrayList<>();
        // Pairs by index and stops at the shorter list, so 3 bitmaps with 2 labels give 2 items.
        for (int i = 0; i < bitmaps.size() && i < labels.size(); i++) {
            items.add(new LabelledBitmapItem(bitmaps.get(i), labels.get(i)));
        }
        patternStrip = false;
        // The bitmap adapter is dropped so select works on the labels from now on.
        labelAdapter = new TextButtonAdapter(context, windowManager, this, items, selectedLabel, 0, 0, false, false, recyclerView);
        bitmapAdapter = null;
        recyclerView.setAdapter(labelAdapter);
    }

    public void setSelectedPattern(int index) {
        selectedPattern = index;
        // The index is stored even while another strip is shown and is used when the pattern strip
        // is next built.
        if (patternStrip) {
            select(index);
        }
    }

    public void setSelectedLabel(int index) {
        selectedLabel = index;
        if (!patternStrip) {
            select(index);
        }
    }

    public void show() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the strip's space in the layout, unlike GONE.
        recyclerView.setVisibility(View.INVISIBLE);
    }

    public void setAlpha(float alpha) {
        recyclerView.setAlpha(alpha);
    }

    public void showArrows() {
        arrowsHidden = false;
        // Arrow visibility is recomputed from the current scroll position rather than both arrows
        // simply being shown.
        ScrollArrowHelper.updateScrollArrows(recyclerView, leftArrow, rightArrow);
    }

    public void hideArrows() {
        arrowsHidden = true;
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemSelected(View view, int position) {
        // Handled as a toggle so both adapter callbacks record the pick.
        onItemToggled(view, position);
    }

    @Override
    public void onItemToggled(View view, int position) {
        if (patternStrip) {
            selectedPattern = position;
        } else {
            selectedLabel = position;
        }
        // The outline moves before the host is told.
        select(position);
        if (host != null) {
            host.onItemToggled(view, position);
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
        if (host != null) {
            host.onItemClicked(view, position);
        }
    }

    private void showBitmaps(ArrayList<Bitmap> bitmaps, int selected) {
        ArrayList<BitmapItem> items = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
            items.add(new BitmapItem(bitmap));
        }
        // A new adapter each time, so row state of the previous one is discarded.
        bitmapAdapter = new LipColorAdapter(context, windowManager, this, items, selected, selected, selected, false, false, recyclerView);
        labelAdapter = null;
        recyclerView.setAdapter(bitmapAdapter);
    }

    /**
     * Moves the outline: the adapters clear one row and frame another without a rebind.
     */
    private void select(int index) {
        if (bitmapAdapter != null) {
            // An index of -1 or past the end matches no row and so clears every outline.
            for (int i = 0; i < bitmapAdapter.getItemCount(); i++) {
                bitmapAdapter.updateSelection(i, i == index);
            }
        } else if (labelAdapter != null) {
            for (int i = 0; i < labelAdapter.getItemCount(); i++) {
                labelAdapter.updateSelection(i, i == index);
            }
        }
    }
}
