/*
 * Two-tab panel for choosing between chin and face-width slimming. setUp must run before the tabs
 * can be used: it reads the two tint colors, finds each tab's icon and title, and wires the click
 * handlers. Choosing a tab recolors both tabs and then notifies the listener, if one is set. The
 * chin tab starts highlighted, but setUp does not report that default to the listener.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.slimming;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.DrawableUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import util.log.Logger;

/**
 * Panel to display face slimming options
 */

public class FaceSlimPanel {

    private View rootView;
    private Context context;

    private FaceSlimPanelListener listener;

    /**
     * Both colors stay 0 until setUp reads them from resources.
     */
    private int selectedColor, unselectedColor;

    private RelativeLayout chinLayout, widthLayout;
    private TextView chinTitle, widthTitle;
    private ImageView chinIcon, widthIcon;

    /**
     * Only stores its arguments; nothing is looked up until setUp is called.
     */
    public FaceSlimPanel(Context context, LinearLayout rootView, FaceSlimPanelListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
    }

    /**
     * initial view set up - binding items with listeners
     */
    public void setUp() {
        selectedColor = ContextCompat.getColor(context, R.color.slimClickedButton);
        unselectedColor = ContextCompat.getColor(context, R.color.slimUnclickedButton);

        chinLayout = rootView.findViewById(R.id.rlFaceChin);
        widthLayout = rootView.findViewById(R.id.rlFaceWidth);

        // Both tab layouts use the same child ids, icon and title, so each lookup is scoped to its
        // own layout to get the right pair.
        chinIcon = chinLayout.findViewById(R.id.icon);
        chinTitle = chinLayout.findViewById(R.id.title);
        chinIcon.setImageResource(R.drawable.icon_face_chin);
        chinTitle.setText(R.string.slim_face_chin);

        widthIcon = widthLayout.findViewById(R.id.icon);
        widthTitle = widthLayout.findViewById(R.id.title);
        widthIcon.setImageResource(R.drawable.icon_face_width);
        widthTitle.setText(R.string.slim_face_width);

        chinLayout.setOnClickListener(v -> selectChin());

        widthLayout.setOnClickListener(v -> selectWidth());

        // Sets the initial visual state directly rather than through selectChin, so the listener
        // is not called at setup.
        updateTabStyle(chinTitle, chinIcon, true);
        updateTabStyle(widthTitle, widthIcon, false);
    }

    /**
     * select face chin tool
     */
    private void selectChin() {
        updateTabStyle(chinTitle, chinIcon, true);
        updateTabStyle(widthTitle, widthIcon, false);
        // Styling happens before the callback, so the highlight changes even when no listener is
        // set.
        if (listener != null) {
            listener.onChinSelected();
        }
    }

    /**
     * select face width tool
     */
    private void selectWidth() {
        updateTabStyle(chinTitle, chinIcon, false);
        updateTabStyle(widthTitle, widthIcon, true);
        if (listener != null) {
            listener.onWidthSelected();
        }

    }

    /**
     * show panel
     */
    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * update tab style in panel (selected/unselected)
     */
    public void updateTabStyle(TextView title, ImageView icon, boolean isSelected) {
        // Any exception here is logged rather than thrown. For example, calling this before setUp
        // passes null views, and the resulting error is swallowed.
        try {
            int color = isSelected ? selectedColor : unselectedColor;
            DrawableUtils.setTintColor(icon, color);
            title.setTextColor(color);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * hide panel
     */
    public void hide() {
        // INVISIBLE rather than GONE, so the panel keeps its space in the layout while hidden.
        rootView.setVisibility(View.INVISIBLE);
    }

    public interface FaceSlimPanelListener {
        void onChinSelected();

        void onWidthSelected();
    }
}
