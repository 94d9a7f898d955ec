/*
 * Builds a row of up to five reshape option tabs for one face tool and turns tab clicks into typed
 * mode callbacks. The constructor stores the tool, queue and listener, then runs setUp. setUp
 * picks the icon array, title array and mode enum for the tool, fills each slot, hides slots whose
 * title is the dummy string, and highlights the first real slot. A click highlights its slot and
 * enqueues an action. When the queue runs that action, applyMode shifts the slot index by
 * firstRealItemIndex, looks up the mode and calls the matching listener overload.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.slimming;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyebrowTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyeTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.LipsTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.NoseTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.SlimTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.DrawableUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.log.Logger;

/**
 * Icons and titles come from resource arrays whose entries are in the same order as the mode enums of each tool.
 */

public class ReshapePanel {

    private View rootView;
    /**
     * Enum values for the current tool, in declaration order. Their positions must match the
     * non-dummy title entries.
     */
    private List<Enum> modes;
    private Context context;
    private ToolType tool;

    private ArrayList<ImageView> icons;
    private ArrayList<TextView> titles;

    /**
     * Slot index of the first title that is not the dummy; applyMode subtracts it to map a slot to
     * a mode.
     */
    private int firstRealItemIndex = 0;

    private int selectedColor,
            unselectedColor;

    public ReshapePanel(Context context, View rootView, ToolType tool, ReshapeActionQueue actionQueue, ReshapeModeListener modeListener) {
        // With a null tool, nothing is set up at all: the lists, context and listeners all stay
        // null, and no slots are wired.
        if (tool == null) {
            return;
        }

        icons = new ArrayList<>();
        titles = new ArrayList<>();
        modes = new ArrayList<>();

        this.context = context;
        this.rootView = rootView;
        this.tool = tool;
        this.actionQueue = actionQueue;
        this.modeListener = modeListener;

        setUp();
    }

    private void setUp() {
        selectedColor = ContextCompat.getColor(context, R.color.magicClickedButton);
        unselectedColor = ContextCompat.getColor(context, R.color.magicUnclickedButton);

        // Five fixed slots, so at most five options are shown even if a title array is longer.
        int layoutIdStructure[] = {
                R.id.special_reshape_item0,
                R.id.special_reshape_item1,
                R.id.special_reshape_item2,
                R.id.special_reshape_item3,
                R.id.special_reshape_item4,
        };

        int iconArrayId = 0;
        int titleArrayId = 0;

        // Each case picks a matching trio of icon array, title array and mode enum for the tool.
        switch (tool) {
            case NOSE: {
                iconArrayId = R.array.special_reshape_nose_icons;
                titleArrayId = R.array.special_reshape_nose;
                modes = Arrays.asList(NoseTool.NoseMode.values());

            }
            break;
            case EYE: {
                iconArrayId = R.array.special_reshape_eye_icons;
                titleArrayId = R.array.special_reshape_eye;
                modes = Arrays.asList(EyeTool.EyeMode.values());
            }
            break;
            case EYEBROW_RESHAPE: {
                iconArrayId = R.array.special_reshape_eyebrow_icons;
                titleArrayId = R.array.special_reshape_eyebrow;
                modes = Arrays.asList(EyebrowTool.EyebrowMode.values());
            }
            break;
            case LIPS: {
                iconArrayId = R.array.special_reshape_lips_icons;
                titleArrayId = R.array.special_reshape_lips;
                modes = Arrays.asList(LipsTool.LipsMode.values());
            }
            break;
            case SLIM: {

                iconArrayId = R.array.special_reshape_chin_jaw_icons;
                titleArrayId = R.array.special_reshape_chin_jaw;
                modes = Arrays.asList(SlimTool.SlimTarget.values());
            }
            break;
            default: {
                // Other tool types get no resources, so setUp returns here. No slot is filled,
                // wired or highlighted.
                modes = new ArrayList<>(); // empty list
                return;
            }
        }

        TypedArray filterIcons = context.getResources().obtainTypedArray(iconArrayId);
        // This local titles array shadows the field of TextViews. Inside the loop, titles[i] is a
        // resource string and this.titles is the view list.
        String[] titles = context.getResources().getStringArray(titleArrayId);

        Logger.debug("selectedTool %s, titles %s", tool, Arrays.toString(titles));

        boolean dummyFound = false;

        // Capping by both lengths keeps the slot lookup and titles[i] in range. This also caps how
        // many views are added to icons and titles, which highlightItem relies on.
        int length = Math.min(layoutIdStructure.length, titles.length);

        for (int i = 0; i < length; i++) {
            // position is a final copy of i, so each click lambda keeps its own slot index.
            final int position = i;
            RelativeLayout layout = rootView.findViewById(layoutIdStructure[i]);

            // items 0 and 4 get different weights for the SLIM tool
            if (tool == ToolType.SLIM && (i == 0 || i == 4)) {
                // Weights 1.5 and 0.5 widen slot 0 and narrow slot 4 compared with the other slots
                // at 1.0.
                setItemWeight(layout, (i == 0 ? 1.5f : 0.5f));
            } else {
                setItemWeight(layout, 1.0f);
            }


            ImageView icon = layout.findViewById(R.id.icon);
            TextView title = layout.findViewById(R.id.title);

            // Views are added for dummy slots too, so the icons and titles lists keep the same
            // indices as the slots.
            this.icons.add(icon);
            this.titles.add(title);

            String titleName = titles[i];
            // Dummy slots stay INVISIBLE, so they still take space, and they get no click
            // listener, so they can never be dispatched.
            if (titleName.equalsIgnoreCase(context.getString(R.string.dummy))) {
                layout.setVisibility(View.INVISIBLE);
            } else {
                // dummyFound is set at the first non-dummy title, so firstRealItemIndex records
                // the earliest real slot and keeps 0 if slot 0 is real.
                if (!dummyFound) {
                    firstRealItemIndex = i; // so we can check real_index by idx - firstRealItemIndex
                    Logger.debug("firstRealItemIndex in %s is %s", tool, firstRealItemIndex);
                    dummyFound = true;
                }

                layout.setVisibility(View.VISIBLE);
                // Icons are read by the slot index i, so the icon array needs entries at the same
                // positions as the titles, dummy slots included.
                icon.setImageDrawable(filterIcons.getDrawable(i));
                title.setText(titleName);

                layout.setOnClickListener(v -> {
                    try {
                        // The highlight changes at once, but the mode change is only queued. Any
                        // exception from either step is logged instead of being thrown.
                        highlightItem(position, length);
                        dispatchSubTool(tool, position);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                });
            }
        }

        // select first real item by default
        highlightItem(firstRealItemIndex, length);

        filterIcons.recycle();
    }

    public interface ReshapeAction {
        void run();
    }

    /**
     * Receives mode changes as deferred actions, so the caller decides when and on which thread
     * applyMode runs.
     */
    public interface ReshapeActionQueue {
        void enqueue(ReshapeAction action);
    }

    public interface ReshapeModeListener {
        void onModeSelected(NoseTool.NoseMode mode);

        void onModeSelected(EyeTool.EyeMode mode);

        void onModeSelected(EyebrowTool.EyebrowMode mode);

        void onModeSelected(LipsTool.LipsMode mode);

        void onModeSelected(SlimTool.SlimTarget mode);
    }

    private ReshapeActionQueue actionQueue;

    private void dispatchSubTool(ToolType tool, int position) {
        // Without a queue, clicks only move the highlight and never reach the mode listener.
        if (actionQueue == null) {
            return;
        }

        // the mode is applied through the queue
        actionQueue.enqueue(() -> applyMode(tool, position));

    }

    private void applyMode(ToolType tool, int position) {

        Logger.debug("setSubTool index %s, firstRealItemIndex %s", position, firstRealItemIndex);
        // For example, with titles [dummy, A, B], firstRealItemIndex is 1, so a click on slot 2
        // becomes index 1 and picks the second enum value.
        position = position - firstRealItemIndex;     // use "- firstRealItemIndex" because we can have first item EMPTY
        // Clicks only come from slots at or after firstRealItemIndex, so the index is never
        // negative. The size check skips slots that have no matching enum value.
        if (modeListener != null && position < modes.size()) {
            Enum mode = this.modes.get(position);
            Logger.warn("modes %s, index %s - mode is %s", modes, position, mode);
            // The cast matches the enum list that setUp chose for the same tool, so each case
            // calls the overload for its own mode type.
            switch (tool) {
                case NOSE:
                    modeListener.onModeSelected((NoseTool.NoseMode) mode);
                    break;
                case EYE:
                    modeListener.onModeSelected((EyeTool.EyeMode) mode);
                    break;
                case EYEBROW_RESHAPE:
                    modeListener.onModeSelected((EyebrowTool.EyebrowMode) mode);
                    break;
                case LIPS:
                    modeListener.onModeSelected((LipsTool.LipsMode) mode);
                    break;
                case SLIM:
                    modeListener.onModeSelected((SlimTool.SlimTarget) mode);
                    break;
            }
        }
    }

    private ReshapeModeListener modeListener;


    private void setItemWeight(RelativeLayout layout, float weight) {
        // Width 0 with a weight lets the parent LinearLayout share the row by weight. This
        // replaces any layout params the slot had before.
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight));
    }

    /**
     * set style for tab
     * index - tab index, which index selected
     * length - tabs count
     */
    private void highlightItem(int index, int length) {

        // length must not exceed the number of views in icons and titles. setUp passes the same
        // capped length it used to fill them.
        for (int i = 0; i < length; i++) {

            int color = (i == index) ? selectedColor : unselectedColor;

            titles.get(i).setTextColor(color);
            DrawableUtils.setTintColor(icons.get(i), color);
        }
    }

}
