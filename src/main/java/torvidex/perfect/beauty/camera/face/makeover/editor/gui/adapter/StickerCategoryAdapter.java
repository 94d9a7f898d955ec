/*
 * Lists sticker categories as icon-and-title cells loaded through Picasso, with at most one cell
 * highlighted by an outline drawable. selectedIndex starts at -1, so no cell is outlined until one
 * is tapped. A tap moves the highlight: the old cell is rebound through notifyItemChanged, the
 * tapped one is outlined in place, and listener.onIndexChanged receives the tapped position. Cell
 * sizes are read from horizontalRecyclerView once, when the adapter is built.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.JsonIndexListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.StickerCategoryItem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import util.log.Logger;

import org.json.JSONException;

public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.CategoryViewHolder> {
    private ArrayList<StickerCategoryItem> categories;
    private Context context;

    private JsonIndexListener listener;

    /**
     * Adapter position of the outlined cell, or -1 for none.
     */
    private int selectedIndex = -1;
    private int itemWidth;
    private int itemHeight;

    public StickerCategoryAdapter(Context context, JsonIndexListener listener, HorizontalRecyclerView horizontalRecyclerView, ArrayList<StickerCategoryItem> categories) {
        this.context = context;
        this.listener = listener;

        this.categories = categories;

        // Read once here; later changes to the recycler view's element size are not picked up.
        this.itemWidth = horizontalRecyclerView.getElementWidth();
        this.itemHeight = horizontalRecyclerView.getElementHeight();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        StickerCategoryItem model = categories.get(position);

        holder.bind(model);
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_sticker_category, parent, false);
        v.getLayoutParams().width = itemHeight;

        CategoryViewHolder holder = new CategoryViewHolder(v);

        v.setTag(holder);

        return holder;
    }

    //class for category item view holder
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView icon;
        ImageView outline;
        TextView title;

        CategoryViewHolder(View v) {
            super(v);

            container = v.findViewById(R.id.sticker_category_container);
            icon = v.findViewById(R.id.icon);
            outline = v.findViewById(R.id.sticker_category_outline);
            title = v.findViewById(R.id.title);
        }

        /**
         * Runs on every rebind, so the title, icon, outline and click listener always follow the
         * model now at this position.
         */
        void bind(StickerCategoryItem model) {
            title.setText(model.getTitle());

            Picasso.get()
                    .load(model.getIcon())
                    .into(icon);

            //if current view holder is the selected view
            if (selectedIndex == getAdapterPosition()) {
                setOutlineSelected(outline);
            } else {
                setOutlineUnselected(outline);
            }

            container.setOnClickListener(v -> {
                // Positions are read at click time, not bind time. Example: with cell 2 selected,
                // tapping cell 5 rebinds cell 2 without its outline, sets selectedIndex to 5 and
                // outlines cell 5 directly. Tapping 5 again skips this block and only notifies the
                // listener.
                if (selectedIndex != getAdapterPosition()) {
                    //refresh the previously selected category
                    StickerCategoryAdapter.this.notifyItemChanged(selectedIndex);

                    //after that the category that we have clicked is the selected one
                    selectedIndex = getAdapterPosition();

                    setOutlineSelected(outline);
                }

                if (listener != null) {
                    // A JSONException from the listener is only logged; the highlight has already
                    // moved.
                    try {
                        //update stickers on the view
                        listener.onIndexChanged(getLayoutPosition());
                    } catch (JSONException e) {
                        Logger.error(e);
                    }
                }
            });
        }

        /**
         * Unselected cells get a transparent outline drawable; the outline view itself stays
         * visible.
         */
        void setOutlineUnselected(ImageView outline) {
            Drawable transparentLayer = ContextCompat.getDrawable(context, R.drawable.lip_color_outline_transparent_roundrect);
            outline.setImageDrawable(transparentLayer);
        }

        void setOutlineSelected(ImageView outline) {
            Drawable outBitmap = ContextCompat.getDrawable(context, R.drawable.lip_color_outline_square_roundrect);

            outline.setImageDrawable(outBitmap);
        }
    }
}
