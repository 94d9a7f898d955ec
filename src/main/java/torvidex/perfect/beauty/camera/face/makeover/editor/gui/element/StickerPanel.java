/*
 * Builds a two-level sticker picker from a JSON object whose top-level keys are category names.
 * Each category value holds an "icon" plus sticker entries. The constructor binds views, reads the
 * categories and then creates the adapters, in that order. The real category adapter is posted to
 * run later, so an empty placeholder fills the list until then. A category tap (onIndexChanged)
 * refills the shared stickers list for the grid or toggles the grid when the same category is
 * tapped again. A sticker tap (onImageRequested) hides the grid and passes the tapped view's
 * drawable to the StickerListener.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter.StickerCategoryAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter.StickerGridAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ImageLoadListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.JsonIndexListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.StickerCategoryItem;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.StickerItem;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AnalyticsEvents;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ScrollArrowHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerPanel implements JsonIndexListener, ImageLoadListener, View.OnClickListener {
    private RecyclerView stickerList;
    private HorizontalRecyclerView  categoryList;
    private StickerCategoryAdapter categoryAdapter;
    private StickerGridAdapter stickerAdapter;
    private int selectedCategory;
    private ArrayList<StickerCategoryItem> categories;
    private ArrayList<StickerItem> stickers;
    private JSONObject stickerJson;
    private Context context;
    private StickerListener listener;
    private View rootView;
    private ImageView leftArrow, rightArrow;
    private boolean showArrows = false;
    /**
     * Receives the drawable of a tapped sticker. It is also told of a dismissal on every category
     * tap.
     */
    public interface StickerListener {
        public void onDrawableChosen( Drawable drawable );
        public void onStickerDismissed();
    }

    public StickerPanel(final Context context, final View rootView, final JSONObject stickerJson,
                        final StickerListener listener, final ImageView leftArrow, final ImageView rightArrow, final boolean showArrows) {
        this.context = context;
        this.rootView = rootView;
        this.stickerJson = stickerJson;
        this.listener = listener;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.showArrows = showArrows;
        bindViews();
        loadCategories();
        setupAdapters();
    }

    /**
     * Categories keep the iteration order of stickerJson.keys(). A category whose "icon" lookup
     * throws JSONException is logged and left out, so indexes in categories can differ from key
     * positions.
     */
    private void loadCategories() {
        selectedCategory = -1;
        categories = new ArrayList<>();
        Iterator<?> keys = stickerJson.keys();
        //loop through all the keys (which are actually category names)
        while( keys.hasNext() ) {
            String strKey = (String) keys.next();
            try {
                StickerCategoryItem cat = new StickerCategoryItem();
                cat.setName(strKey);
                JSONObject item = (JSONObject) (stickerJson.get(strKey));
                cat.setIcon((String) item.get("icon"));
                this.categories.add(cat);
            }
            catch (JSONException e) {
                Logger.error( e );
           }
        }

        // Created empty here and given to StickerGridAdapter in setupAdapters. onIndexChanged
        // clears and refills this same list, then notifies that adapter.
        stickers = new ArrayList<>();
    }
    private void scrollLeft() {
        int offset = categoryList.computeHorizontalScrollOffset();
        // Steps back by one getItemHeight unit to the previous boundary. For example, with 100 and
        // offset 250 the target is 100 and dx is -150. categoryAdapter is set only once the task
        // posted in setupAdapters has run.
        int expectedOffset = (offset /categoryAdapter.getItemHeight() - 1) * categoryAdapter.getItemHeight();
        int dx = expectedOffset - offset;
        categoryList.smoothScrollBy(dx, 0);
    }

    private void scrollRight() {
        // Moves so that offset plus getItemWidth lands on the next multiple of getItemHeight. With
        // width 350, height 100 and offset 250: extra is 50, expectedOffset is 300, and dx is (50
        // + 50) % 100 = 0, which becomes 100. The new offset is 350, and 350 + 350 = 700.
        int extra = categoryAdapter.getItemHeight() - categoryAdapter.getItemWidth()% categoryAdapter.getItemHeight();
        int offset = categoryList.computeHorizontalScrollOffset();
        int expectedOffset = (offset / categoryAdapter.getItemHeight() + 1) * categoryAdapter.getItemHeight();
        int dx = ((expectedOffset - offset) + extra) % categoryAdapter.getItemHeight();
        if (dx <= 0) {
            dx += categoryAdapter.getItemHeight();
        }
        categoryList.smoothScrollBy(dx, 0);
    }

    private void setupAdapters() {

        // The real adapter is built in a posted task. If its constructor throws, the error is
        // logged and the empty placeholder from bindViews stays in place.
        categoryList.post( () -> {
            try {
                categoryAdapter = new StickerCategoryAdapter(context, StickerPanel.this, categoryList, categories);
                categoryList.setAdapter(categoryAdapter);
            } catch( Exception ex )
            {
                Logger.error( ex );
            }
        });

        stickerAdapter = new StickerGridAdapter(context, stickerList, this, stickers);
        stickerList.setAdapter(stickerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow_left:
                scrollLeft();
                break;

            case R.id.iv_arrow_right:
                scrollRight();
                break;
        }
    }
    private void bindViews() {
        categoryList = rootView.findViewById(R.id.hrv_sticker_category);
        categoryList.setAdapter(new StickerCategoryAdapter(context, this, categoryList, new ArrayList<>()));
        stickerList = rootView.findViewById(R.id.grid_sticker_list);
        // Arrow clicks are wired only when showArrows is set. The scroll listener below updates
        // the arrows in every case.
        if (showArrows == true) {
            leftArrow.setOnClickListener(this);
            rightArrow.setOnClickListener(this);
        }
        categoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                ScrollArrowHelper.updateScrollArrows(recyclerView, leftArrow, rightArrow);
            }
        });
    }

    @Override
    public void onIndexChanged( int index ) {

        // Called on every category tap, including a tap on the current category.
        if (listener != null)
            listener.onStickerDismissed();
        
        // Tapping the open category again only toggles the grid; the sticker list is not rebuilt.
        if ( selectedCategory == index ) {
            if (stickerList.getVisibility() == View.VISIBLE){
                stickerList.setVisibility(View.INVISIBLE);
            } else {
                stickerList.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Set before the posted refill, so a second tap on this index toggles visibility even if
        // the refill has not run yet.
        selectedCategory = index;

        ((Activity)context).runOnUiThread( () -> {
            try {
                stickerList.setVisibility(View.VISIBLE);

                String strCat = categories.get(index).getName();
                Logger.debug("Sticker Category Name: %s", strCat);

                JSONObject item = (JSONObject) stickerJson.get(strCat);
                stickers.clear();

                for( Iterator<String> iter = item.keys(); iter.hasNext(); ) {
                    String strKey = iter.next();
                    // Within a category, "order" and "icon" are metadata; every other value is
                    // read as one sticker image string.
                    if( strKey.equals("order") || strKey.equals("icon") )
                        continue;
                    try {
                        StickerItem stickerItem = new StickerItem();
                        stickerItem.setImage((String)item.get(strKey));
                        stickers.add(stickerItem);
                    }
                    catch( JSONException e ) {
                        Logger.error( e );
                    }
                }
                stickerAdapter.notifyDataSetChanged();
                rootView.invalidate();
            } catch( Exception ex )
            {
                Logger.error( ex );
            }
        } );
    }

    @Override
    public void onImageRequested(String strIcon, ImageView vwStickerItem) {
        Logger.debug("strIcon %s, vwStickerItem %s", strIcon, vwStickerItem);

        // The grid is hidden on every sticker tap, whether or not a listener is set.
        stickerList.setVisibility(View.INVISIBLE);

        if( listener != null ) {
            // Passes whatever drawable the tapped view currently holds. The analytics event is
            // logged only when a listener exists.
            listener.onDrawableChosen( vwStickerItem.getDrawable() );
            AnalyticsEvents.logStickerAdded(context, strIcon);
        }
    }
}
