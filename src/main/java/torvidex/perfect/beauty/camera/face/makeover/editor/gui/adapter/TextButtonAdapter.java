/*
 * Shows a horizontal row of labelled bitmap buttons, with one index marked by an outline drawable.
 * Each bind links the item to its holder, and updateSelection later uses that link to repaint one
 * cell directly instead of rebinding it. selectedIndex starts from the constructor argument and
 * changes only when updateSelection is called with add true. Item width is the element height
 * reported by the recycler view.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.TextureHolder;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ToolItemListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.LabelledBitmapItem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import util.log.Logger;

public class TextButtonAdapter extends RecyclerView.Adapter<TextureHolder> {

    private ArrayList<LabelledBitmapItem> items;
    private Context context;
    private ToolItemListener listener;
    private int selectedIndex;
    private int itemWidth;

    public TextButtonAdapter(Context context, WindowManager wm, ToolItemListener listener, ArrayList<LabelledBitmapItem> textures, int selectedIndex, int toolItemWidth, int toolItemHeight, boolean isBackground, boolean hasTouchedBitmap, HorizontalRecyclerView recyclerView) {
        this.context = context;

        this.listener = listener;

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        int width = outMetrics.widthPixels;

        int toolbarHeight = recyclerView.getElementWidth();

        // Every cell's width; onCreateViewHolder applies it and getItemWidth exposes it.
        itemWidth = recyclerView.getElementHeight();

        this.items = textures;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void onBindViewHolder(TextureHolder vh, int position) {
        LabelledBitmapItem item = items.get(position);
        item.setHolder(vh); //linking

        vh.iconView.setImageBitmap(item.getBitmap());
        vh.textureView.setText(item.getLabel());

        // Bind goes through updateSelection so the outline choice lives in one place. With
        // selectedIndex 3, only the row bound at 3 passes true, which leaves selectedIndex at 3.
        if (selectedIndex == position) {
            updateSelection(position, true);
        } else {
            updateSelection(position, false);
        }
    }

    @Override
    public TextureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.filter_button_text_row_detail,
                        parent,
                        false);

        v.getLayoutParams().width = itemWidth;

        TextureHolder vh = new TextureHolder(listener, v);

        v.setTag(vh);

        return vh;
    }

    /**
     * Swaps the outline drawable on the holder linked to items[index]. Negative indices, items
     * not yet bound and holders since recycled for another row are left alone. Only a true add
     * changes selectedIndex; clearing leaves it as it was.
     */
    public void updateSelection(int index, boolean add) {
        if (index < 0) return;

        try {
            TextureHolder itemHolder = items.get(index).getHolder();
            // Set before the holder checks, so a selection made while the item is off screen is
            // drawn on its next bind.
            if (add) selectedIndex = index;

            // A holder recycled for another row still holds its link to this item; comparing
            // layout positions keeps the wrong cell from being repainted.
            if (itemHolder == null || itemHolder.getLayoutPosition() != index) return;

            if (!add) {
                Drawable transparentLayer = ContextCompat.getDrawable(context, R.drawable.lip_color_outline_transparent_roundrect);
                itemHolder.outlineView.setImageDrawable(transparentLayer);
            } else {
                Drawable outBitmap = ContextCompat.getDrawable(context, R.drawable.lip_color_outline_square_roundrect);

                itemHolder.outlineView.setImageDrawable(outBitmap);
            }
        } catch (Exception ex) {
            // An index past the end of items throws inside the try and is only logged.
            Logger.error(ex);
        }
    }
}
