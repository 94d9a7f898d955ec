/*
 * Keeps the filter group row in step with the filter list. On each scroll it updates the arrow
 * buttons, finds the first visible filter, and scrolls to and selects that filter's group. It
 * reads the arrows and group list from the FilterController, and the same item list the filter
 * adapter shows.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filters;

import torvidex.perfect.beauty.camera.face.makeover.editor.filter.adapter.FilterGroupAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.ArtBotItem;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ScrollArrowHelper;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A bit of housekeeping when the scroll is called on the list of artbot filters.
 */
class FilterScrollListener extends RecyclerView.OnScrollListener {

    final FilterController owner;
    final ArrayList items;

    FilterScrollListener(FilterController owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        ScrollArrowHelper.updateScrollArrows(recyclerView, owner.leftButton, owner.rightButton);

        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (lm == null) {
            return; // no layout manager attached
        }
        int firstItemPosition = lm.findFirstVisibleItemPosition();
        // Each entry is a Pair whose second is an ArtBotItem, or null for the leading original
        // entry, which skips the group update.
        Pair pair = (Pair) items.get(firstItemPosition);

        ArtBotItem item = (ArtBotItem) pair.second;
        if (item != null) {
            // Set while loading, so it matches the group adapter's position.
            int groupIndex = item.getGroupIndex();

            // Update the selection of the group name
            owner.groupList.smoothScrollToPosition(groupIndex);

            final RecyclerView.Adapter adapter = owner.groupList.getAdapter();
            if (adapter instanceof FilterGroupAdapter) {
                ((FilterGroupAdapter) adapter).setSelectedIndex(groupIndex);
            }
        }
    }
}
