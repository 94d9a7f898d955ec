package torvidex.perfect.beauty.camera.face.makeover.editor.filter.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.SmoothScrollerFactory;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import util.log.Logger;

/**
 * Shows the group names above the filter list. groupIndices must run parallel to groupNames: entry
 * i is the list position of group i's first filter.
 */
public class FilterGroupAdapter extends RecyclerView.Adapter<FilterGroupAdapter.GroupViewHolder> {

    /**
     * Context to get the resources needed to bind this view
     */
    private Context context;

    /**
     * The font of the group names
     */
    private Typeface typeface;

    /**
     * The filter list that is scrolled when a group name is selected
     */
    private RecyclerView recyclerView;

    /**
     * This is the scroller that handle the anims
     */
    private RecyclerView.SmoothScroller scroller;

    /**
     * A list of all the group names to show
     */
    private ArrayList<String> groupNames;

    /**
     * To determine if any of the groups are selected
     */
    private int selectedIndex = -1;

    /**
     * The index of the first filter of each group, for scrolling
     */
    private ArrayList<Integer> groupIndices;

    /**
     * Create a new adapter for the list of group names.
     */
    public FilterGroupAdapter(Context applicationContext, ArrayList<String> groupNames, ArrayList<Integer> groupIndices, RecyclerView recyclerView) {
        // Store the context
        this.context = applicationContext;

        // Store the group names
        this.groupNames = groupNames;

        // Group indices later for scrolling
        this.groupIndices = groupIndices;

        // Load the font once
        typeface = ResourcesCompat.getFont(applicationContext, R.font.roboto);

        // The filter list to scroll
        this.recyclerView = recyclerView;

        // The scroller for this view
        this.scroller = SmoothScrollerFactory.createSmoothScroller(this.context, (LinearLayoutManager) recyclerView.getLayoutManager());
    }

    /**
     * Mark a group as selected and rebind the list.
     *
     * @param index
     */
    public void setSelectedIndex(int index) {
        // Rebinds every row even when the index is unchanged. FilterScrollListener calls this on
        // each scroll event.
        selectedIndex = index;

        // Rebind the groups to update their style
        notifyDataSetChanged();
    }

    /**
     * Bind each view
     */
    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.bind(groupNames.get(position));
    }

    /**
     * Create a new view using the template of the item list.
     */
    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the template
        View appLayout = LayoutInflater.from(context).inflate(R.layout.item_art_bot_group, parent, false);

        // Create a new view holder for the group name
        return new GroupViewHolder(appLayout);
    }

    /**
     * Get the amount of items we have to show.
     */
    @Override
    public int getItemCount() {
        return groupNames.size();
    }

    /**
     * An internal class for the group name view holder.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        /**
         * The group name text box.
         */
        TextView nameView;
        /**
         * The whole row is the click target, not only the text.
         */
        ConstraintLayout container;

        /**
         * Create a new view holder.
         */
        GroupViewHolder(View v) {
            super(v);

            // Gotta find all the views to bind to
            nameView = v.findViewById(R.id.art_bot_group_name);
            container = v.findViewById(R.id.art_bot_group_container);
        }

        /**
         * Bold the text and use the accent color.
         */
        private void selectActiveStyle() {
            int accentColor = ContextCompat.getColor(context, R.color.colorAccent);

            nameView.setTextColor(accentColor);
            nameView.setTypeface(typeface, Typeface.BOLD);
        }

        /**
         * None-selected state.
         */
        private void selectInactiveStyle() {
            int grey = ContextCompat.getColor(context, R.color.tool_text_color);

            nameView.setTextColor(grey);
            nameView.setTypeface(typeface);
        }

        /**
         * Bind the group name and its selection style.
         *
         * @param groupName
         */
        void bind(String groupName) {

            // Bind the group to the correct style
            if (selectedIndex == -1) {
                // With no selection neither style is set, so a recycled row keeps the style its
                // view last had.
                Logger.debug("none selected in artbot groups");

            } else if (selectedIndex == getAdapterPosition()) {
                // Compared against the adapter position, so the row matching selectedIndex is the
                // one drawn in the accent style.
                selectActiveStyle();

            } else {
                selectInactiveStyle();
            }

            // Show the name of the group
            nameView.setText(groupName);

            // Select the group and scroll the filter list to its first item
            container.setOnClickListener(v -> {
                // Bold the selected item
                selectActiveStyle();

                // The row as the user sees it: while a full rebind is pending (setSelectedIndex),
                // the adapter position is NO_POSITION (-1); the group list itself never changes.
                int selectedPosition = getLayoutPosition();
                // Tapping the row that is already selected only restyles it: no scroll and no
                // other row is rebound.
                if (selectedIndex != selectedPosition) {

                    // Un-select the old item
                    FilterGroupAdapter.this.notifyItemChanged(selectedIndex);

                    // Store the new selection
                    selectedIndex = selectedPosition;

                    // Lookup the item index in the parent
                    Integer scrollPosition = groupIndices.get(selectedPosition);

                    // Scroll to the location in the main list
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Without a layout manager the selection is still stored but the list does not
                    // move. Example: with groupIndices [1, 4], tapping row 1 scrolls to filter 4.
                    if (layoutManager != null) {
                        // Scroll the list to that index
                        scroller.setTargetPosition(scrollPosition.intValue());

                        // Apply the scroller to the layout manager
                        layoutManager.startSmoothScroll(scroller);
                    }
                }
            });
        }
    }

}
