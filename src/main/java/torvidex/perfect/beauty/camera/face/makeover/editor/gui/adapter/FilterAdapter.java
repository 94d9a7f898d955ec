/*
 * Fills a strip of tool icons from ToolTabs items, each row as wide as the parent is tall. Each
 * bound item keeps a reference to its holder. updateSelection uses that reference to switch the
 * row's outline between a transparent and a visible rounded rectangle. Clicks are routed to the
 * ToolItemListener handed to every holder.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.ToolItemHolder;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ToolItemListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.ToolTabs;

import android.content.Context;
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

public class FilterAdapter extends RecyclerView.Adapter<ToolItemHolder> {
    private Context context;
    private ToolItemListener listener;
    private ArrayList<ToolTabs> items;
    private int height;
    /**
     * Last index passed to updateSelection, starting from tempCurrentPosition.
     */
    private int selectedIndex;

    public FilterAdapter(Context context, WindowManager windowManager, ToolItemListener listener, ArrayList<ToolTabs> items, int tempCurrentPosition, int currentPosition, int lastPosition) {
        this.context=context;
        this.listener=listener;
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // The full screen height in pixels is stored for getHeight; rows are as wide as the strip is
        // tall. screenWidth, currentPosition and lastPosition are not used.
        this.height=metrics.heightPixels;
        this.items=items;
        this.selectedIndex=tempCurrentPosition;
    }
    @Override
    public int getItemCount() {
        return items!=null ? items.size() : 0;
    }


    public int getHeight() { return height; }

    @Override
    public void onBindViewHolder(@NonNull ToolItemHolder holder, int position) {
        ToolTabs item = items.get(position);
        // The holder is stored on the item before updateSelection runs, because updateSelection
        // reaches the row only through items.get(index).getHolder().
        item.setHolder(holder);

        holder.iconView.setImageResource(item.getIconRes());
        if (selectedIndex==position){
            updateSelection(position, false);
        }else {//Иначе прозрачную рамку
            updateSelection(position, false);
        }
    }

    @NonNull
    @Override
    public ToolItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_button_row_detail, parent, false);
        ViewGroup.LayoutParams lp=view.getLayoutParams();
        // The width equals the parent's current height, which makes rows square in that strip. A
        // parent that has not been laid out yet has height 0.
        lp.width=parent.getHeight();

        ToolItemHolder holder = new ToolItemHolder(listener, view);
        holder.itemView.setTag(holder);
        return holder;
    }

    /**
     * A negative index is ignored. selectedIndex is updated before the holder lookup, so it
     * changes even when the item has no holder yet. An index past the end of the list throws
     * inside the try and is only logged. isLongClick true shows the visible outline; false shows
     * the transparent one.
     */
    public void updateSelection(int index, boolean isLongClick) {
        if (index < 0) return;
        selectedIndex=index;
        try {
            ToolItemHolder holder = items.get(index).getHolder();
            if (holder == null) {
                return;
            }
            if (!isLongClick){
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.lip_color_outline_transparent_roundrect);
                holder.iconOutlineView.setImageDrawable(drawable);
            }else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.lip_color_outline_roundrect);
                holder.iconOutlineView.setImageDrawable(drawable);
            }
        }catch (Exception e){
            Logger.error(e);
        }
    }
}
