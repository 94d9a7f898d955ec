/*
 * Shows a row of text tabs and keeps one selected position, styling the selected tab white and
 * bold on bg_tab and the rest in the deselected color. A click selects the tab at once, rebinds
 * the previous tab so it is drawn deselected, and asks TabListener whether to keep the change. A
 * false answer restores the previous position and, when a RecyclerView was given to the
 * constructor, clicks the previous tab again. performClickWhenReady clicks the first tab once
 * layout allows, tagging it so the listener learns which click it made.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import util.log.Logger;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
    private Context context;
    private ArrayList<String> tabNames;
    private TabListener listener;
    /**
     * -1 means no tab has been chosen yet, and bind then leaves the label styling as it is.
     */
    private int selectedPosition = -1;
    private RecyclerView recyclerView;

    class TabViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        TabViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_tab);
        }

        void bind(String tabName) {
            label.setText(tabName);
            if (selectedPosition == -1) {
                Logger.debug("none selected in tabs");
            } else {
                //here we mark as selected if this position was saved as selected
                if (selectedPosition == getAdapterPosition()) {
                    markTabAsSelected(label);
                } else {
                    markTabAsDeselected(label);
                }
            }

            label.setOnClickListener(v -> {
                // The position is read at click time, whereas the tab text was captured at bind
                // time.
                int adapterPosition = getAdapterPosition();
                markTabAsSelected(label);
                // Kept so that a refused change can be undone.
                int currentPosition = selectedPosition;
                //if old position not equal new, we deselect a previous position
                if (selectedPosition != adapterPosition) {
                    notifyItemChanged(selectedPosition);
                    selectedPosition = adapterPosition;
                }
                if (listener != null) {
                    boolean isTagBooleanTrue = false;
                    Object tag = label.getTag();
                    // A true Boolean tag is set only by performClickWhenReady. It is cleared on
                    // first use and reported to the listener as hasPosition, so later clicks on
                    // the same tab report false.
                    if (tag instanceof Boolean) {
                        boolean tagBoolean = (boolean) tag;
                        if (tagBoolean) {
                            label.setTag(false);
                            // Rebinds this row. selectedPosition already points at it, so it is
                            // drawn selected.
                            notifyItemChanged(selectedPosition);
                            isTagBooleanTrue = true;
                        }
                    }
                    boolean needKeepChange = listener.onTabSelected(adapterPosition, tabName, isTagBooleanTrue);
                    // If the listener returns false, the previous tab is selected again and clicked
                    // again, which re-runs this handler for it; when it has been scrolled off
                    // screen there is no holder to click.
                    if (!needKeepChange) {
                        Logger.debug("previousPosition: %s", currentPosition);
                        selectedPosition = currentPosition;
                        // The clicked tab is restyled as deselected by hand, because no rebind is
                        // requested for it.
                        markTabAsDeselected(label);
                        // recyclerView is set only by the four-argument constructor; with the
                        // other constructor the previous tab is not clicked again.
                        if (recyclerView != null) {
                            TabViewHolder holder = (TabViewHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);
                            if (holder != null) holder.label.performClick();
                        }
                    }
                }
            });
        }
    }

    public interface TabListener {
        /**
         * Returns whether to keep the new selection. hasPosition is true only for the click made
         * by performClickWhenReady.
         */
        boolean onTabSelected(int position, String label, boolean hasPosition);
    }

    public TabAdapter(Context context, ArrayList<String> data, TabListener listener) {
        this.context = context;
        this.tabNames = data;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.tab_item, parent, false);
        TabViewHolder viewHolder = new TabViewHolder(viewItem);
        return viewHolder;
    }

    /**
     * Same as the three-argument form, but also keeps the RecyclerView, which lets a refused
     * selection click the previous tab again.
     */
    public TabAdapter(Context context, ArrayList<String> data, RecyclerView recyclerView, TabListener listener) {
        this.context = context;
        this.tabNames = data;
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        String tabName = tabNames.get(position);
        holder.bind(tabName);
    }

    @Override
    public int getItemCount() {
        // tabNames must not be null.
        return tabNames.size();
    }

    private void markTabAsSelected(TextView tab) {
        int textColor = ContextCompat.getColor(context, R.color.white);
        tab.setBackgroundResource(R.drawable.bg_tab);
        tab.setTextColor(textColor);
        tab.setTypeface(null, Typeface.BOLD);
        Logger.debug("markTabAsSelected was called");
    }

    private void markTabAsDeselected(TextView tab) {
        int textColor = ContextCompat.getColor(context, R.color.detail_text_tab_deselected);
        tab.setBackgroundResource(R.drawable.bg_tab_unselected);
        tab.setTextColor(textColor);
        tab.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Posts to the handler and re-posts itself for as long as the RecyclerView is computing a
     * layout, so performClick never runs inside a layout pass. Once the layout is done, it clicks
     * position 0 only if a holder is attached there. If none is attached, nothing happens and
     * there is no retry.
     */
    public void performClickWhenReady(Handler handler, RecyclerView recyclerView) {
        handler.post(() -> {
                    if (!recyclerView.isComputingLayout()) {
                        Logger.debug("recyclerView is ready to performClick on first item");
                        TabAdapter.TabViewHolder holder = (TabAdapter.TabViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
                        if (holder != null) {
                            holder.label.setTag(true);
                            holder.label.performClick();
                        }
                    } else {
                        performClickWhenReady(handler, recyclerView);
                    }
                }
        );
    }


}
