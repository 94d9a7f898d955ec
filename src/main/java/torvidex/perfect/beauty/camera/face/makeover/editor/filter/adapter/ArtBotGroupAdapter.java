/*
 * Lists filter groups by category name and keeps one highlighted. A click restyles the row at once
 * and has the adapter redraw the previously selected row. It then records the new position and
 * smooth-scrolls the given RecyclerView to that group's first filter, looked up in filterIndexes
 * at the same position. selectedPosition is the state shared by binding and clicks.
 * setSelectedPosition lets outside code move the highlight and rebinds every row.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter.adapter;

import util.log.Logger;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.model.FilterGroup;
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

public class ArtBotGroupAdapter extends RecyclerView.Adapter<ArtBotGroupAdapter.GroupViewHolder> {
    private Context context;
    private ArrayList<FilterGroup> groups;
    /**
     * Position of each group's first filter in the scrolled list, in the same order as groups.
     */
    private ArrayList<Integer> filterIndexes;
    /**
     * -1 means no group is selected, and binding then leaves every row's style as it was.
     */
    private int selectedPosition = -1;
    private Typeface typeface;
    private RecyclerView recyclerView;
    /**
     * Built once and reused; each click only sets a new target before starting it.
     */
    private RecyclerView.SmoothScroller smoothScroller;

    /**
     * The recyclerView's layout manager is cast to LinearLayoutManager here, so any manager set
     * before construction must be one.
     */
    public ArtBotGroupAdapter(Context context, ArrayList<FilterGroup> groups, ArrayList<Integer> filterIndexes,
                              RecyclerView recyclerView) {
        this.context = context;
        this.groups = groups;
        this.filterIndexes = filterIndexes;
        typeface = ResourcesCompat.getFont(context, R.font.roboto);
        this.recyclerView = recyclerView;

        // scrolls the filter list to the first filter of a clicked group.
        smoothScroller = SmoothScrollerFactory.createSmoothScroller(context,
                (LinearLayoutManager) recyclerView.getLayoutManager());
    }

    /**
     * Rebinds every row, so both the old and the new highlight update.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, final int position) {
        FilterGroup filterGroup = groups.get(position);
        holder.bind(filterGroup);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_art_bot_group, parent, false);
        return new GroupViewHolder(v);
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView groupName;
        ConstraintLayout container;

        GroupViewHolder(View itemView) {
            super(itemView);

            groupName = itemView.findViewById(R.id.art_bot_group_name);
            container = itemView.findViewById(R.id.art_bot_group_container);
        }

        private void applyAccentStyle() {
            int accentColor = ContextCompat.getColor(context, R.color.colorAccent);
            groupName.setTextColor(accentColor);
            groupName.setTypeface(typeface, Typeface.BOLD);
        }

        private void applyNormalStyle() {
            int textColor = ContextCompat.getColor(context, R.color.tool_text_color);
            groupName.setTextColor(textColor);
            groupName.setTypeface(typeface);
        }

        void bind(final FilterGroup filterGroup) {
            // The row's current adapter position is compared, so recycled holders get the style of
            // the row they now show.
            if (selectedPosition == -1) {
                Logger.debug("none selected in artbot groups");
            } else if (selectedPosition == getAdapterPosition()) {
                applyAccentStyle();
            } else {
                applyNormalStyle();
            }

            groupName.setText(filterGroup.getCategory());

            // The clicked row is styled at once instead of waiting for a rebind.
            container.setOnClickListener(v -> {
                applyAccentStyle();
                int pos = getAdapterPosition();
                // A click on the group that is already selected only re-applies the accent style
                // and does not scroll.
                if (selectedPosition != pos) {
                    // Rebinds the previously highlighted row so it returns to the normal style.
                    ArtBotGroupAdapter.this.notifyItemChanged(selectedPosition);
                    selectedPosition = pos;
                    // Falls back to 0 when pos lies outside filterIndexes. With filterIndexes [0,
                    // 12, 30], a click on group 1 scrolls to 12.
                    Integer firstFilterIndex = 0;
                    if (pos >= 0 && pos < filterIndexes.size()) {
                        firstFilterIndex = filterIndexes.get(pos);
                    }
                    Logger.debug("pos %s - filterGroup.getFilters().toString() %s",
                            firstFilterIndex, filterGroup.getFilters().toString());

                    // The layout manager is read again at click time, and the scroll is skipped if
                    // none is set.
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        smoothScroller.setTargetPosition(firstFilterIndex);
                        layoutManager.startSmoothScroll(smoothScroller);
                    }
                }
            });
        }
    }
}
