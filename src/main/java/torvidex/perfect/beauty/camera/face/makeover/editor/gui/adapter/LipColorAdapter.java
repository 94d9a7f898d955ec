/*
 * Shows a strip of bitmap swatches from BitmapItem items, giving the selected row a square rounded
 * outline and every other row a transparent one. Row sizes come from the HorizontalRecyclerView
 * passed to the constructor, and each row is as wide as that view's element height. Binding stores
 * each holder on its item, and updateSelection later reaches a row only through that stored
 * holder. This lets it repaint visible rows without a full rebind.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.SecondaryItemHolder;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ToolItemListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.BitmapItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import util.log.Logger;

public class LipColorAdapter extends RecyclerView.Adapter<SecondaryItemHolder>{
    private Context context;
    private ToolItemListener host;
    private ArrayList<BitmapItem> items;
    private int elementWidth;
    private int elementHeight;
    /**
     * Index of the outlined row. It starts from tempCurrentPosition and changes only through
     * updateSelection with forceUpdate true.
     */
    private int selectedIndex;

    public LipColorAdapter(Context context, WindowManager windowManager, ToolItemListener host, ArrayList<BitmapItem> items, int tempCurrentPosition, int currentPosition, int lastPosition, boolean revertChangesOnClose, boolean revertChangesExternally, HorizontalRecyclerView mRecyclerViewFilterEffects) {
        this.context=context;
        this.host=host;
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        this.elementWidth=mRecyclerViewFilterEffects.getElementWidth();
        this.elementHeight=mRecyclerViewFilterEffects.getElementHeight();
        this.items=items;
        this.selectedIndex=tempCurrentPosition;
    }
    @Override
    public int getItemCount() {
        return items!=null ? items.size() : 0;
    }


    /**
     * elementHeight is also the row width set in onCreateViewHolder. getWidth, by contrast,
     * returns the element width, not the row width.
     */
    public int getHeight() { return elementHeight; }

    public int getWidth() { return elementWidth; }

    @Override
    public void onBindViewHolder(@NonNull SecondaryItemHolder holder, int position) {
        BitmapItem item = items.get(position);
        // Must come before updateSelection, which looks the holder up through the item.
        item.setHolder(holder);
        Bitmap bitmap=item.getBitmap();
        holder.iconView.setImageBitmap(bitmap);
        if (selectedIndex==position){//Если выделено рисуем рамку
            updateSelection(position, true);
        }else {//Иначе прозрачную рамку
            updateSelection(position, false);
        }
    }

    @NonNull
    @Override
    public SecondaryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_button_row_detail, parent, false);
        ViewGroup.LayoutParams lp=view.getLayoutParams();
        // Rows are square with side elementHeight. For example, an element height of 150 px gives
        // rows 150 px wide.
        lp.width=elementHeight;

        SecondaryItemHolder holder = new SecondaryItemHolder(host, view);
        holder.itemView.setTag(holder);
        return holder;
    }

    /**
     * A negative index is ignored, and an out-of-range index is only logged by the catch.
     * forceUpdate true makes index the selected row and draws the square outline. false only
     * clears that row's outline and leaves selectedIndex alone, so changing which two rows are
     * outlined needs a true call for the new row and a false call for the old one.
     */
    public void updateSelection(int index, boolean forceUpdate) {
        if (index < 0) return;
        try {
            SecondaryItemHolder holder = items.get(index).getHolder();
            // selectedIndex is set before the holder checks, so it changes even for rows that are
            // off screen or never bound. Such rows get the outline when onBindViewHolder runs for
            // them.
            if (forceUpdate) selectedIndex=index;
            // Items that have never been bound have no holder, and a holder recycled for another
            // row is that row's; either way there is nothing to repaint here.
            if (holder == null || holder.getLayoutPosition() != index) {
                return;
            }
            if (!forceUpdate){
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.lip_color_outline_transparent_roundrect);
                holder.outlineView.setImageDrawable(drawable);
            }else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.lip_color_outline_square_roundrect);
                holder.outlineView.setImageDrawable(drawable);
            }
        }catch (Exception e){
            Logger.error(e);
        }
    }
}
