/*
 * Feeds a horizontal list of filter thumbnails, each made by applying that item's GPUImage filter
 * to a shrunken copy of sourceBitmap. Heavy work runs through previewThread's handler. The first
 * job to run after a view is created builds originalBitmap and hands it to gpuImage. Each bind
 * queues a job that renders the filtered preview, or fetches it from bitmapCache, then posts it
 * back to the main looper. setPreviewParams must run before views are created, and setRecyclerView
 * before a non-neutral item is tapped. For every non-neutral item, filters[position] pairs with
 * groups[position - 1].
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.adapter.ArtBotGroupAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.model.FilterItem;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.looper.LooperThread;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.cache.BitmapCache;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.FilterItemHolder;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ModelSelectListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterEffect;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import util.log.Logger;

public class FilterListAdapter extends RecyclerView.Adapter<FilterItemHolder> {
    private Bitmap originalBitmap; //scaled-down copy of the source bitmap, shown for the neutral item
    private int selectedIndex = 1; //index of the highlighted item
    private Context context;
    /**
     * Colour strings from R.array.filters_colors; a group index picks one modulo the array length.
     */
    private String[] filterColors;
    private ArrayList<FilterItem> groups;
    private ArrayList<FilterEffect> filters;
    /**
     * Null when GPUImage could not be built; non-neutral preview jobs then throw inside their try
     * blocks and finish the Activity.
     */
    private GPUImage gpuImage;
    private ModelSelectListener listener;
    private BitmapCache bitmapCache;
    private LooperThread previewThread;
    private Bitmap sourceBitmap;
    private HorizontalRecyclerView recyclerView;
    private float aspectRatio;
    private int itemWidth;
    private int previewBaseHeight;
    private float previewScale;

    public FilterListAdapter(Context context,
                             LooperThread previewThread,
                             ModelSelectListener listener,
                             ArrayList<FilterEffect> filters,
                             ArrayList<FilterItem> groups, Bitmap sourceBitmap) {
        this.context = context;


        // An IllegalStateException here is reported as missing OpenGL ES 2.0, and construction
        // carries on with gpuImage left null.
        try {
            gpuImage = new GPUImage(context);
        } catch (IllegalStateException ex) {
            Logger.error(ex);
            gpuImage = null;
            Toast.makeText(context, "OpenGL ES 2.0 is not supported on this phone.", Toast.LENGTH_LONG).show();
        }


        this.sourceBitmap = sourceBitmap;
        this.filters = filters;
        this.groups = groups;
        this.listener = listener;

        // The memory class is in megabytes, which is why the budget below multiplies by 1024 *
        // 1024.
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Use a quarter of the app's memory class for this memory cache.
        final int cacheSize = 1024 * 1024 * memClass / 4;

        // Example: a memory class of 256 gives 1024 * 1024 * 256 / 4 = 67,108,864 for the cache.
        bitmapCache = new BitmapCache(cacheSize);
        this.previewThread = previewThread;

        filterColors = context.getResources().getStringArray(R.array.filters_colors);
    }

    public void setRecyclerView(HorizontalRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Only stores the index; rows already bound keep their look until they are rebound, since
     * nothing is notified here.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Call before the first onCreateViewHolder: itemWidth sizes every row, and previewScale
     * (passed as uvScale) shrinks sourceBitmap in the preview job.
     */
    public void setPreviewParams(float aspectRatio, int itemWidth, int previewBaseHeight, float uvScale, float brightnessMultiplier) {
        this.aspectRatio = aspectRatio;
        this.itemWidth = itemWidth;
        this.previewBaseHeight = previewBaseHeight;
        this.previewScale = uvScale;
    }

    @Override
    public FilterItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.image_filter_row,
                        parent,
                        false);
        FilterItemHolder vh = new FilterItemHolder(v);

        // All rows share this width from setPreviewParams; it is 0 if that was never called.
        v.getLayoutParams().width = itemWidth;

        // Every created holder queues this job, but the null check inside lets only the first one
        // that runs build originalBitmap. Later jobs return at once. Without a handler nothing is
        // prepared, and the neutral preview shows no bitmap.
        if (previewThread != null && previewThread.handler != null) {
            previewThread.handler.post(() -> {
                //the scaled preview bitmap is prepared only once
                if (originalBitmap != null) return;

                // The preview box's percent height from the row layout scales previewBaseHeight.
                float heightPercent = getHeightPercent(v.findViewById(R.id.rl_preview));
                Logger.debug("heightInPercent %s", heightPercent);

                applyPreviewHeight(heightPercent);
            });
        }

        v.setTag(vh);

        return vh;
    }

    private void applyPreviewHeight(float heightPercent) {
        // Example: previewBaseHeight 200 and heightPercent 0.5 give 100; aspectRatio 0.75 then
        // gives a width of 75. The casts truncate.
        int imgPreviewHeight = (int) (previewBaseHeight * heightPercent);
        int imgPreviewWidth = (int) (imgPreviewHeight * aspectRatio);

        Logger.debug("imgPreviewHeight %s", imgPreviewHeight);
        Logger.debug("imgPreviewWidth %s", imgPreviewWidth);

        // Any RuntimeException, including the NullPointerException from a null gpuImage, or an
        // OutOfMemoryError here shows a toast and finishes the host, so context must be an
        // Activity.
        try {
            float scale = previewScale;

            // The filtered bitmap is sized from previewScale alone: a 2000x1500 source with scale
            // 0.1 becomes 200x150.
            int bitmapWidth = (int) (sourceBitmap.getWidth() * scale);
            int bitmapHeight = (int) (sourceBitmap.getHeight() * scale);

            // The whole of sourceBitmap scaled to bitmapWidth x bitmapHeight.
            originalBitmap = Bitmap.createScaledBitmap(sourceBitmap, bitmapWidth, bitmapHeight, true);

            Logger.debug("originalBitmap %s", originalBitmap);

            // gpuImage keeps this image for every later setFilter and getBitmapWithFilterApplied.
            // The bind jobs that use it are queued on the same handler after this job.
            gpuImage.setImage(originalBitmap);
        } catch (RuntimeException | OutOfMemoryError ex) {
            ((Activity) context).runOnUiThread(() -> {
                Toast.makeText(context, "Low Memory", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            });
            Logger.error(ex);
        }
    }

    private void showBitmap(FilterItemHolder vh, Bitmap bitmap) {
        // Called from previewThread; view changes must happen on the main thread, so the bitmap is
        // posted to the main looper.
        new Handler(context.getMainLooper()).post(() -> vh.previewView.setImageBitmap(bitmap));
    }

    private float getHeightPercent(View v) {
        // v must be a child of a PercentRelativeLayout, or this cast throws ClassCastException.
        PercentRelativeLayout.LayoutParams percentLayoutParams = (PercentRelativeLayout.LayoutParams) v.getLayoutParams();

        return percentLayoutParams.getPercentLayoutInfo().heightPercent;
    }

    @Override
    public void onBindViewHolder(FilterItemHolder vh, int position) {
        FilterEffect model = filters.get(position);
        model.setHolder(vh); //linking
        // Posted so the preview view has been laid out and its width is known.
        vh.previewView.post(() -> {
            int width = vh.previewView.getWidth();

            //set height of the preview image to be equal to its width
            ViewGroup.LayoutParams p = vh.previewView.getLayoutParams();
            p.height = width;
        });

        vh.titleView.setText(model.getName());
        vh.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // The neutral item uses the footer colour. Every other item reads groups[position - 1], so
        // a non-neutral item at position 0 would throw.
        if (model.getName().equals(context.getString(R.string.neutral))) {
            vh.titleView.setBackgroundColor(context.getColor(R.color.footerBackground));
        } else {
            int groupId = groups.get(position - 1).getGroupIndex();

            Logger.debug("groupIndex %s", groupId);

            // Example: with 5 colours, group 7 uses filterColors[2].
            vh.titleView.setBackgroundColor(Color.parseColor(filterColors[groupId % filterColors.length]));
        }

        // Border and text highlight change only for RoundedImageView previews; a row counts as
        // selected when its position equals selectedIndex.
        if (vh.previewView instanceof RoundedImageView) {
            if (position == selectedIndex) {
                ((RoundedImageView) vh.previewView).setBorderWidth(R.dimen.filter_item_border_selected);
                setTextHighlight(vh, true);
            } else {
                ((RoundedImageView) vh.previewView).setBorderWidth(0f);
                setTextHighlight(vh, false);
            }
        }

        // Runs after the sizing post above. It queues rendering on previewThread and attaches the
        // click listener, which captures this bind's model and position.
        vh.previewView.post(() -> {
            vh.previewView.invalidate();
            if (previewThread != null) {
                Handler handler = previewThread.handler;

                if (handler != null) {
                    handler.post(() -> {
                        try {
                            if (!model.getName().equals(context.getString(R.string.neutral))) {
                                // Previews are cached by filter name, so a filter is rendered once
                                // while it stays in bitmapCache. Filters with the same name share
                                // one preview.
                                Bitmap bitmap = bitmapCache.get(model.getName());

                                if (bitmap == null) {
                                    // setFilter and getBitmapWithFilterApplied run back to back on
                                    // the handler's single thread, so one gpuImage serves every
                                    // row.
                                    gpuImage.setFilter(model.getFilter());

                                    bitmap = gpuImage.getBitmapWithFilterApplied();

                                    bitmapCache.put(model.getName(), bitmap);
                                }
                                //show preview
                                showBitmap(vh, bitmap);
                            } else {
                                // The neutral item shows the unfiltered scaled copy; this is null
                                // if the preparation job has not run or failed.
                                showBitmap(vh, originalBitmap);
                            }
                        } catch (Exception ex) {
                            Logger.error(ex);
                            ((Activity) context).runOnUiThread(() -> {
                                Toast.makeText(context, context.getString(R.string.low_memory), Toast.LENGTH_SHORT).show();
                                ((Activity) context).finish();
                            });
                        }
                    });
                }
            }

            vh.root.setOnClickListener(v -> {
                if (listener != null) {
                    setTextHighlight(vh, true);

                    listener.onModelSelected(model, position);
                }

                if (!model.getName().equals(context.getString(R.string.neutral))) {
                    // Tapping a filter moves the group selection in recyclerView's adapter to that
                    // filter's group; recyclerView must already be set.
                    int groupIndex = groups.get(position - 1).getGroupIndex();

                    RecyclerView.Adapter adapter = recyclerView.getAdapter();

                    if (adapter instanceof ArtBotGroupAdapter) {
                        ((ArtBotGroupAdapter) adapter).setSelectedPosition(groupIndex);
                    }
                }
            });
        });
    }

    private void setTextHighlight(FilterItemHolder vh, boolean isSelected) {
        int highColor = ContextCompat.getColor(context, R.color.colorAccent);
        int normalColor = ContextCompat.getColor(context, R.color.tool_text_color);

        vh.titleView.setTextColor(!isSelected ? normalColor : highColor);
    }

    @Override
    public int getItemCount() {
        // A null filters list yields zero rows.
        return filters != null ? filters.size() : 0;
    }
}
