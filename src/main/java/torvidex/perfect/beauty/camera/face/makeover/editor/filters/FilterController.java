package torvidex.perfect.beauty.camera.face.makeover.editor.filters;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.activities.FiltersActivity;
import torvidex.perfect.beauty.camera.face.makeover.editor.network.FilterApi;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.adapter.ArtBotFilterAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.adapter.FilterGroupAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.listener.ResultListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.ArtBotGroup;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.ArtBotItem;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AnalyticsEvents;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import util.log.Logger;

/**
 * Fills the filter list and the group-name list from FilterApi, and ties them together through
 * group indices.
 */
public class FilterController {

    /**
     * The list of filters.
     */
    private HorizontalRecyclerView itemList;

    /**
     * The list of filter group names.
     */
    HorizontalRecyclerView groupList;

    /**
     * The context used to load resources and filters.
     */
    private Context context;

    /**
     * A callback for when we click a filter.
     */
    private ResultListener filterManager;

    /**
     * The horizontal scroll arrows in the UI.
     */
    ImageView rightButton, leftButton;

    /**
     * A controller for the ArtBot filter.
     */
    public FilterController(Context context, ImageView leftButton, ImageView rightButton, HorizontalRecyclerView itemList, HorizontalRecyclerView groupList, ResultListener filterManager) {
        // Store the main context
        this.context = context;

        this.itemList = itemList;
        this.groupList = groupList;

        // Store the callback
        this.filterManager = filterManager;

        // Store the scroll arrow buttons
        this.leftButton = leftButton;
        this.rightButton = rightButton;

        // The arrows must be non-null here; the constructor dereferences both.
        bindClicks();
    }

    /**
     * Bind the button click functions.
     */
    private void bindClicks() {

        this.leftButton.setOnClickListener(v -> onLeftClick());

        this.rightButton.setOnClickListener(v -> onRightClick());

    }

    /**
     * Load all the filters
     */
    public void loadFilters() {
        // Start loading all the filter data
        ArrayList items = new ArrayList();

        Pair originalNames = new Pair<>("-", this.context.getString(R.string.str_save_original));
        // A leading "original" entry with a null item. It takes position 0, so real filters start
        // at 1, and scroll handling skips it because its item is null.
        Pair original = new Pair(originalNames, null);

        items.add(original);

        ArrayList groupNames = new ArrayList();
        ArrayList groupIndices = new ArrayList();

        // The anime group is left out when no face was counted.
        boolean shouldSkipAnime = FaceState.getInstance().getFaceCount() == 0;
        String anime = this.context.getString(R.string.anime);

        // Everything below runs in the callback. The lists declared above are filled only when it
        // fires.
        FilterApi.loadFilterGroups(context, filters -> {
            // Starts at 1 because of the "original" entry.
            int filterIndex = items.size();
            int groupIndex = -1;

            for (Iterator iterator = filters.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();

                String groupName = (String) entry.getKey();
                groupNames.add(groupName);

                // First item in a list
                boolean first = true;
                ArtBotGroup group = (ArtBotGroup) entry.getValue();
                for (Map.Entry<String, ArtBotItem> itemEntry : group.getFilters().entrySet()) {
                    // This test does not depend on the item, so a skipped group adds no items and
                    // no group index.
                    if (shouldSkipAnime && groupName.equalsIgnoreCase(anime)) {
                        continue;
                    }
                    ArtBotItem item = itemEntry.getValue();

                    if (first) {
                        // groupIndex counts only groups that added a filter. Example: A with 3
                        // filters, B with 2 gives positions 1–3 and 4–5, groupIndices [1, 4], and
                        // group indices 0 and 1.
                        groupIndex++;
                        item.reset();
                        groupIndices.add(filterIndex);
                    }

                    item.setPosition(filterIndex);

                    item.setGroupIndex(groupIndex);

                    filterIndex++;
                    Pair names = new Pair<>(groupName, itemEntry.getKey());
                    Pair namedItem = new Pair(names, item);

                    items.add(namedItem);

                    first = false;
                }
            }

            // We have to remove the anime group if we skipped it
            if (shouldSkipAnime) {
                // Drops the first name equal to the anime string so groupNames lines up with
                // groupIndices again.
                groupNames.remove(anime);
            }

            // Create the filter view adapter
            RecyclerView.Adapter adapter = new ArtBotFilterAdapter(context, items, filterManager, groupList);
            itemList.setAdapter(adapter);

            adapter.notifyDataSetChanged();
            itemList.setVisibility(View.VISIBLE);

            AnalyticsEvents.logArtbotScreen(context);

            // Add the scroll listener
            itemList.addOnScrollListener(new FilterScrollListener(this, items));

            // Create a new group adapter
            FilterGroupAdapter groupsAdapter = new FilterGroupAdapter(context, groupNames, groupIndices, itemList);
            groupList.setAdapter(groupsAdapter);

            // Only a FiltersActivity context shows the bottom bar. Any other context throws
            // ClassCastException, which is only logged.
            try {
                ((FiltersActivity) this.context).showBottomBar();
            } catch (Exception e) {
                Logger.error(e);
            }
        });
    }


    /**
     * Click on the left scroll arrow; does nothing.
     */
    private void onLeftClick() {

    }

    /**
     * Click on the right scroll arrow; does nothing.
     */
    private void onRightClick() {

    }


}
