/*
 * Holds an icon resource and an optional ToolItemHolder, and supplies the tab labels for a given
 * ToolType. getTabLabels builds a new list from localized strings on each call; the constructor
 * records the icon resource for getIconRes.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.model;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.ToolItemHolder;

import android.content.Context;

import java.util.ArrayList;

public class ToolTabs{
    /**
     * Drawable resource id given to the constructor; read back through getIconRes.
     */
    private int iconRes;

    /**
     * Null until setHolder is called.
     */
    private ToolItemHolder holder;

    public ToolItemHolder getHolder() {
        return holder;
    }

    public void setHolder(ToolItemHolder holder) {
        this.holder = holder;
    }
    public ToolTabs(int iconRes, String label, ToolType type) {
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Each listed type gets exactly two labels, first tab then second; types with no case, such as
     * CROP or SLIM, get an empty list of size zero. A null toolType throws NullPointerException at
     * the switch, unlike FilterModel.create, which checks for null.
     */
    public static ArrayList<String> getTabLabels(Context c, ToolType toolType) {
        ArrayList<String> labels = new ArrayList<>();


        // Six tool types share the same pair, str_auto then str_manual; the remaining cases use
        // labels specific to each tool.
        switch (toolType){
            case TEETH_WHITENING_MANUAL:
            case SMOOTH:
            case RESHAPE:
            case EYE_SCALE:
            case DETAILS_FILTER:
            case FACE_SKIN:
                labels.add(c.getString(R.string.str_auto));
                labels.add(c.getString(R.string.str_manual));
                break;
            case LIP_COLOR:
                labels.add(c.getString(R.string.lip_color_tab1));
                labels.add(c.getString(R.string.lip_color_tab2));
                break;

            case EYE_COLOR:
                labels.add(c.getString(R.string.eye_color_tab1));
                labels.add(c.getString(R.string.eye_color_tab2));
                break;
            case EYE_LASH:
                labels.add(c.getString(R.string.eye_lash_tab1));
                labels.add(c.getString(R.string.eye_lash_tab2));
                break;
            case EYE_LINER:
                labels.add(c.getString(R.string.eye_liner_tab1));
                labels.add(c.getString(R.string.eye_liner_tab2));
                break;
            case EYE_SHADOW:
                labels.add(c.getString(R.string.eye_shadow_tab1));
                labels.add(c.getString(R.string.eye_shadow_tab2));
                break;

            case EYE_BROW:
                labels.add(c.getString(R.string.eye_brow_tab1));
                labels.add(c.getString(R.string.eye_brow_tab2));
                break;

            case BLUR:
                labels.add(c.getString(R.string.blur_tab1));
                labels.add(c.getString(R.string.blur_tab2));
                break;
            case BLEMISH:
                labels.add(c.getString(R.string.blemish_tab1));
                labels.add(c.getString(R.string.blemish_tab2));
                break;

            case STICKER:
                labels.add(c.getString(R.string.eye_sticker_tab1));
                labels.add(c.getString(R.string.eye_sticker_tab2));
                break;
        }

        return labels;
    }
}
