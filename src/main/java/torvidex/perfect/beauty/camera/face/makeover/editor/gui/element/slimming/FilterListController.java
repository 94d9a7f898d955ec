/*
 * Fills a horizontal recycler with toggleable filter items built from two parallel resource
 * arrays, each item starting as selected. A tap flips that item and reports the selected flag of
 * every item, in list order, to the BooleanArrayListener. The optional arrow buttons scroll the
 * list by one item so that items line up with the view's edges. setUp must run first, because the
 * click and scroll code use the list and adapter it creates.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.slimming;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter.MagicFilterAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.BooleanArrayListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.PositionClickListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterItem;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * MagicFilterAdapter setup and click listeners
 */

public class FilterListController implements PositionClickListener, View.OnClickListener {

    private Context context;
    private WindowManager windowManager;
    private ArrayList<FilterItem> filters;
    private HorizontalRecyclerView recyclerView;
    private MagicFilterAdapter adapter;
    private BooleanArrayListener selectionListener;
    private ImageView leftArrow, rightArrow;
    /**
     * When false, the arrow views are never given click listeners, so they do nothing.
     */
    private boolean arrowsEnabled;

    public FilterListController(Context context, WindowManager windowManager,
                                HorizontalRecyclerView recyclerView,
                                BooleanArrayListener selectionListener,
                                ImageView leftArrow, ImageView rightArrow,
                                boolean arrowsEnabled) {
        this.context = context;
        this.windowManager = windowManager;
        this.recyclerView = recyclerView;
        this.selectionListener = selectionListener;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.arrowsEnabled = arrowsEnabled;
    }

    public void setUp() {
        // The icon and label arrays are read by the same index, so they must have the same order.
        // The loop length comes from the icon array.
        TypedArray filterIcons = context.getResources().obtainTypedArray(R.array.magicFilterIcons);
        TypedArray filterLabels = context.getResources().obtainTypedArray(R.array.magicFilterLabels);

        filters = new ArrayList<>();

        for (int i = 0; i < filterIcons.length(); i++) {
            FilterItem item = new FilterItem(context.getString(filterLabels.getResourceId(i, 0)),
                    filterIcons.getResourceId(i, 0));

            // Every filter starts selected, so the first flag report after a tap has all true
            // except the item that was tapped.
            item.selected = true;

            filters.add(item);
        }

        // The controller passes itself as the adapter's PositionClickListener, which is how taps
        // reach onPositionClick.
        adapter = new MagicFilterAdapter(context, windowManager, filters,
                this, recyclerView);
        recyclerView.setAdapter(adapter);

        if (arrowsEnabled) {
            leftArrow.setOnClickListener(this);
            rightArrow.setOnClickListener(this);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Both TypedArrays are released only after the loop has finished reading their resource
        // ids.
        filterIcons.recycle();
        filterLabels.recycle();
    }

    @Override
    public void onPositionClick(View view, int position) {
        // The position indexes the same list the adapter was built with, so it maps straight to
        // the tapped item.
        FilterItem filterItem = filters.get(position);

        filterItem.selected = !filterItem.selected;

        // A full refresh redraws every row so the changed selection appears.
        adapter.notifyDataSetChanged();

        if (selectionListener != null) {
            int size = filters.size();
            // A new array is built on every tap, so the listener gets a snapshot rather than a
            // live view of the items.
            boolean booleans[] = new boolean[size];
            for (int i = 0; i < size; i++) {
                booleans[i] = filters.get(i).selected;
            }

            selectionListener.onFlagsChanged(booleans);
        }

    }

    private void scrollLeft() {
        // Scrolls back to the item boundary one item before the current one. For example, with
        // item width 100 and offset 250: 250/100 = 2, minus 1 gives 1, so the target is 100 and
        // the scroll is 100 - 250 = -150.
        int extent = recyclerView.computeHorizontalScrollOffset();
        int value = adapter.getItemWidth() * (extent / adapter.getItemWidth() - 1);
        int finalExtent = value - extent;
        recyclerView.smoothScrollBy(finalExtent, 0);
    }

    private void scrollRight() {
        // remainder is how much of an item the screen edge cuts off. For example, screen 1080 and
        // item 200 give 1080 % 200 = 80, so remainder is 200 - 80 = 120.
        int remainder = adapter.getItemWidth() - adapter.getScreenWidth() % adapter.getItemWidth();
        int extent = recyclerView.computeHorizontalScrollOffset();
        int max = extent / adapter.getItemWidth() + 1;
        int np = max * adapter.getItemWidth();
        // Continuing the example at offset 250: max = 2, np = 400, and 400 - 250 + 120 = 270,
        // which % 200 gives 70. Scrolling 70 puts the right edge at 1400, exactly 7 items.
        int finalValue = np - extent + remainder;
        finalValue = finalValue % adapter.getItemWidth();
        // When the right edge is already on a boundary, the modulo gives 0. For example, at offset
        // 120 the value is 200 % 200 = 0, so a full item width is scrolled instead of nothing.
        if (finalValue <= 0) {
            finalValue += adapter.getItemWidth();
        }
        recyclerView.smoothScrollBy(finalValue, 0);
    }


    @Override
    public void onClick(View v) {
        int idView = v.getId();
        // Only the two arrow ids are handled; clicks from any other view are ignored.
        switch (idView) {
            case R.id.iv_arrow_left:
                scrollLeft();
                break;
            case R.id.iv_arrow_right:
                scrollRight();
                break;
        }
    }
}
