/*
 * Shows a horizontal row of items, each an icon and title tinted with one unselected colour, plus
 * a dot. The dot is visible only when the model's selected flag is set. Item width is 18% of the
 * width reported by the recycler view, and getItemHeight returns the same value. Bind links each
 * model to its holder, and clicks go through the DotItemHolder built with the callback.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.DotItemHolder;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.PositionClickListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterItem;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.DrawableUtils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MagicFilterAdapter extends RecyclerView.Adapter<DotItemHolder> {
    private int unselectedColor;
    private int elementWidth;
    private ArrayList<FilterItem> items;
    private PositionClickListener callback;
    private int itemWidth;

    public MagicFilterAdapter(Context context, WindowManager wm, ArrayList<FilterItem> items, PositionClickListener callback, HorizontalRecyclerView recyclerView) {
        this.items = items;
        this.callback = callback;

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        elementWidth = outMetrics.widthPixels;

        // getScreenWidth returns this recycler-view element width, not the display width read just
        // above.
        elementWidth = recyclerView.getElementWidth();

        // Example: an element width of 1080 gives (int) 194.4 = 194 pixels per item.
        itemWidth = (int) (elementWidth * 0.18f);

        int clickedColor = ContextCompat.getColor(context, R.color.footerClickedButton1);
        unselectedColor = ContextCompat.getColor(context, R.color.footerUnclickedButton);
    }

    @Override
    public void onBindViewHolder(DotItemHolder vh, int position) {
        FilterItem filterModel = items.get(position);
        filterModel.setHolder(vh); //linking

        vh.titleView.setText(filterModel.getTitle());
        vh.iconView.setImageResource(filterModel.getIconResId());

        // Icon and title get the unselected colour on every bind; selection is shown by the dot
        // alone.
        DrawableUtils.setTintColor(vh.iconView, unselectedColor);

        vh.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        vh.titleView.setTextColor(unselectedColor);
        // INVISIBLE rather than GONE keeps the dot's space, so selecting an item does not shift
        // its layout.
        vh.dotView.setVisibility(filterModel.selected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns itemWidth, which is the per-item size; items are square.
     */
    public int getItemHeight() {
        return itemWidth;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getScreenWidth() {
        return elementWidth;
    }

    @Override
    public DotItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.magic_filter_item,
                        parent,
                        false);

        // Set on the inflated params before the holder is built; every holder shares itemWidth.
        v.getLayoutParams().width = itemWidth;

        DotItemHolder vh = new DotItemHolder(v, callback);
        v.setTag(vh);

        return vh;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }
}
