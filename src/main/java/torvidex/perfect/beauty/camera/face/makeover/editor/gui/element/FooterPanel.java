/*
 * Builds the footer's entry list for the current group, hands it to a BadgeAdapter and routes
 * taps. onFooterClicked highlights the tapped entry through its bound FooterHolder, posts a
 * delayed un-highlight on the main thread, then picks a target by the entry's icon resource: the
 * back icon rebuilds the main list, four group icons call the optional FooterListener, and
 * anything else goes to the FooterClickListener given at construction. setToolsType replaces items
 * and toolsType together before building the adapter, so getItem and the click handler read the
 * list the adapter shows.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

import torvidex.perfect.beauty.camera.face.makeover.editor.Meri_Add_Wali_Class;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter.BadgeAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.FooterHolder;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.FooterClickListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterModel;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.DrawableUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * The tool footer of the main screen. Its lists: 0 = main entries (magic, retouch and makeup
 * groups, adjust, filters, ArtBot, crop, stickers), 1 = retouch tools, 2 = makeup tools,
 * 5 = adjustments. A tapped entry is highlighted for a moment; group, filter and ArtBot entries go
 * to the FooterListener, every tool entry to the FooterClickListener, which reads the entry back
 * with getItem.
 */
public class FooterPanel implements FooterClickListener {
    /**
     * How long a tapped entry stays highlighted before DelayedRunnable clears it.
     */
    private static final long HIGHLIGHT_MS = 300;

    public Meri_Add_Wali_Class meraAD;
    private Context context;
    private WindowManager windowManager;
    private FooterClickListener clickListener;
    private FooterListener listener;
    HorizontalRecyclerView recyclerView;
    ImageView leftArrow, rightArrow;
    private boolean demoPicture;
    /**
     * Replaced on each setToolsType, so a position taken before a rebuild may point at another
     * entry or past the end.
     */
    private ArrayList<FilterModel> items = new ArrayList<>();
    /**
     * 0 stands for the main list; isShowing tests against it.
     */
    private int toolsType;
    /**
     * Bound to the main looper so the delayed un-highlight touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public FooterPanel(Context context, WindowManager windowManager, FooterClickListener clickListener,
                       HorizontalRecyclerView recyclerView, ImageView leftArrow, ImageView rightArrow, boolean demoPicture) {
        this.context = context;
        this.windowManager = windowManager;
        this.clickListener = clickListener;
        this.recyclerView = recyclerView;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.demoPicture = demoPicture;
        this.meraAD = new Meri_Add_Wali_Class(context);
    }

    /**
     * Optional; while unset, taps on entries with the retouch, makeup, image-filter or ArtBot icon
     * are highlighted but go nowhere.
     */
    public void setListener(FooterListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the footer with list 0, 1, 2 or 5 (any other value gives the main list).
     */
    public void setToolsType(int toolsType) {
        this.toolsType = toolsType;
        items = createItems(toolsType);
        // A fresh adapter per rebuild, so rows are bound again from the new items.
        recyclerView.setAdapter(new BadgeAdapter(context, windowManager, this, items, recyclerView, demoPicture));
    }

    /**
     * Brings the list into view from its first entry.
     */
    public void show() {
        recyclerView.setVisibility(View.VISIBLE);
        // Resets the scroll so the first entry is in view after a list change.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Leaves a tool list for the main list.
     */
    public void hide() {
        // Example: from the 11-entry retouch list this builds the 8-entry main list, and isShowing
        // turns false.
        setToolsType(0);
    }

    /**
     * True while a tool list rather than the main list is shown.
     */
    public boolean isShowing() {
        return toolsType != 0;
    }

    /**
     * The row view of an entry, or null while it is not laid out.
     */
    public View getToolView(int position) {
        // Needs a layout manager on the recycler view; rows that are not laid out give null.
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    public FilterModel getItem(int position) {
        // No range check here: a position outside the current list throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public void onFooterClicked(View view, int position, View extraView) {
        // Positions outside the current list, such as -1, are dropped before any highlighting.
        if (position < 0 || position >= items.size()) {
            return;
        }
        FilterModel item = items.get(position);
        // The highlight comes before routing, so it is applied even when the tap rebuilds the
        // list.
        setHighlighted(item, true);
        // The runnable receives this panel and the position so it can clear that entry later.
        handler.postDelayed(new DelayedRunnable(this, position), HIGHLIGHT_MS);
        // Routing goes by icon, not by tool type, so any entry sharing one of these icons takes
        // the same path; the adjust entry (icon_image_tune) and every tool entry fall through to
        // the default.
        switch (item.getIconRes()) {
            case R.drawable.icon_back:
                // Rebuilds the main list right after the old entry was highlighted.
                hide();
                break;
            case R.drawable.icon_retouch:
                if (listener != null) listener.onRetouchClicked();
                break;
            case R.drawable.icon_makeup:
                if (listener != null) listener.onMakeupOrImageFilter();
                break;
            case R.drawable.icon_image_filter:
                if (listener != null) listener.onImageFilter();
                break;
            case R.drawable.icon_artbot:
                if (listener != null) listener.onArtbot();
                break;
            default:
                // view, position and extraView are passed through unchanged.
                if (clickListener != null) clickListener.onFooterClicked(view, position, extraView);
                break;
        }
    }

    public void unhighlight(int index) {
        // Indexes outside the current list are ignored, e.g. position 10 of the retouch list once
        // the 8-entry main list has replaced it.
        if (index >= 0 && index < items.size()) {
            setHighlighted(items.get(index), false);
        }
    }

    private void setHighlighted(FilterModel item, boolean highlighted) {
        FooterHolder holder = item.getHolder();
        // Entries without a bound holder, and rows whose root is disabled, keep their current
        // colours.
        if (holder == null || !holder.root.isEnabled()) {
            return;
        }
        int color = ContextCompat.getColor(context, highlighted ? R.color.footerClickedButton1 : R.color.footerUnclickedButton);
        holder.titleView.setTextColor(color);
        // Highlighting tints the icon; un-highlighting clears the drawable's colour filter instead
        // of tinting it back, so the icon returns to its own colours while the title takes
        // footerUnclickedButton.
        if (highlighted) {
            DrawableUtils.setTintColor(holder.iconView, color);
        } else if (holder.iconView.getDrawable() != null) {
            holder.iconView.getDrawable().clearColorFilter();
        }
    }

    private ArrayList<FilterModel> createItems(int toolsType) {
        ArrayList<FilterModel> list = new ArrayList<>();
        switch (toolsType) {
            // Lists 1 and 2 begin with a back entry at position 0, so their tools start at
            // position 1: 11 and 10 entries in all.
            case 1:
                list.add(entry(R.string.back, R.drawable.icon_back, null));
                addTools(list, ToolType.SMOOTH, ToolType.FACE_SKIN, ToolType.BLEMISH, ToolType.DETAILS_FILTER,
                        ToolType.TEETH_WHITENING_MANUAL, ToolType.SLIM, ToolType.NOSE, ToolType.EYE_SCALE,
                        ToolType.RESHAPE, ToolType.BLUR);
                break;
            case 2:
                list.add(entry(R.string.back, R.drawable.icon_back, null));
                addTools(list, ToolType.LIP_COLOR, ToolType.EYE_COLOR, ToolType.EYE_LASH, ToolType.EYE_LINER,
                        ToolType.EYE_SHADOW, ToolType.EYE_DOUBLE_LID, ToolType.EYE_BROW, ToolType.EYE_BAG,
                        ToolType.EYE_BRIGHTEN);
                break;
            // No back entry here; this list is left through hide or another setToolsType call.
            case 5:
                list.add(entry(R.string.brightness, R.drawable.icon_brightness, ToolType.BRIGHTNESS));
                list.add(entry(R.string.contrast, R.drawable.icon_contrast, ToolType.CONTRAST));
                list.add(entry(R.string.saturation, R.drawable.icon_saturation, ToolType.SATURATION));
                list.add(entry(R.string.shadow, R.drawable.icon_shadow, ToolType.SHADOW));
                list.add(entry(R.string.highlights, R.drawable.icon_highlights, ToolType.HIGHLIGHTS));
                list.add(entry(R.string.vignette, R.drawable.icon_vignette, ToolType.VIGNETTE));
                list.add(entry(R.string.grain, R.drawable.icon_grain, ToolType.GRAIN));
                list.add(entry(R.string.temperature, R.drawable.icon_temperature, ToolType.TEMPERATURE));
                break;
            // 8 entries; the retouch, makeup and adjust entries carry no ToolType.
            default:
                addTools(list, ToolType.MAGIC);
                list.add(entry(R.string.retouch, R.drawable.icon_retouch, null));
                list.add(entry(R.string.makeup, R.drawable.icon_makeup, null));
                list.add(entry(R.string.adjust, R.drawable.icon_image_tune, null));
                addTools(list, ToolType.FILTERS);
                list.add(entry(R.string.artbot, R.drawable.icon_artbot, null));
                addTools(list, ToolType.CROP, ToolType.STICKER);
                break;
        }
        return list;
    }

    private FilterModel entry(int labelRes, int iconRes, ToolType toolType) {
        // Entries made here get a fixed label and icon; a null toolType marks back, group and
        // adjust entries.
        return new FilterModel(context.getString(labelRes), iconRes, -1, toolType);
    }

    private void addTools(ArrayList<FilterModel> list, ToolType... toolTypes) {
        for (ToolType toolType : toolTypes) {
            // Label and icon of tool entries come from FilterModel.create.
            list.add(FilterModel.create(context, toolType));
        }
    }

    /**
     * Main-screen actions that the footer's group, filter and ArtBot entries lead to, plus the
     * main screen's other footer-bar actions.
     */
    public interface FooterListener {
        /**
         * Called for a tapped entry whose icon is icon_image_filter.
         */
        void onImageFilter();

        /**
         * Called for a tapped entry with the icon_artbot icon.
         */
        void onArtbot();

        void onRetouch();

        /**
         * Called for the icon_retouch entry; the panel only reports the tap and does not switch to
         * list 1 itself.
         */
        void onRetouchClicked();

        /**
         * Called for a tapped entry with the icon_makeup icon.
         */
        void onMakeupOrImageFilter();
    }
}
