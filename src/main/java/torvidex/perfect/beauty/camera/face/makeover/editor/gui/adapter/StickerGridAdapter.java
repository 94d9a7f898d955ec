/*
 * Fills a four-column grid of stickers from one category. The constructor installs the
 * GridLayoutManager on the given RecyclerView, so the adapter must be built for the grid it will
 * serve. Each cell loads its image through Picasso and, once laid out, sets its height from its
 * width. A tap passes the image source and the cell's image view to listener, but only when a
 * drawable is present.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.StickerHolder;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ImageLoadListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.StickerItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import util.log.Logger;

public class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<StickerItem> stickers;
    private Context context;
    private ImageLoadListener listener;

    public StickerGridAdapter(Context context, RecyclerView gridView, ImageLoadListener listener, ArrayList<StickerItem> selectedCategory) {
        this.context = context;
        this.stickers = selectedCategory;
        this.listener = listener;

        gridView.setLayoutManager(new GridLayoutManager(context, 4));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);

        StickerHolder holder = new StickerHolder(v, listener);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerItem model = stickers.get(position);

        RequestCreator creator = Picasso.get()
                .load(model.getImage());

        // onCreateViewHolder only ever returns StickerHolder, so these casts hold.
        creator.into(((StickerHolder) holder).iconView);

        ((StickerHolder) holder).root.setOnClickListener(view -> {
            // Taps are ignored while the image view has no drawable.
            if (listener != null && ((StickerHolder) holder).iconView.getDrawable() != null) {
                Logger.debug("model %s; %s; %s", model, model.getId(), model.getImage());

                listener.onImageRequested(model.getImage(), ((StickerHolder) holder).iconView);
            }
        });

        final View imgView = ((StickerHolder) holder).root;

        // Runs after layout so getWidth is real; the height is a fixed fraction of the width, e.g.
        // 100 px wide gives (int) 81.39 = 81 px tall.
        imgView.post(() -> {
            ViewGroup.LayoutParams lp = imgView.getLayoutParams();

            lp.width = imgView.getWidth();
            lp.height = (int) (imgView.getWidth() * 0.81395346f);

            imgView.setLayoutParams(lp);
        });
    }

    @Override
    public int getItemCount() {
        return stickers == null ? 0 : stickers.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions.
        return position;
    }
}
