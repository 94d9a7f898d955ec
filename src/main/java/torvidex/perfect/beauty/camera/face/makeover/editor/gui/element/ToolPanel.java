/*
 * Builds a small tool bar inside rootView whose buttons depend on the model's ToolType and reports
 * choices to a ToolListener. The constructor only stores references. setupButtons must run first,
 * because it resolves the views and the two colors that every selection method uses. The tool and
 * help buttons are always set up; a move button, or a rotate button for CROP, and an erase button
 * appear only for certain types. The current choice is shown by tinting icons and titles with the
 * selected or deselected color.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterModel;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.DrawableUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import util.log.Logger;

public class ToolPanel {
    private View rootView;
    private FilterModel toolModel;
    private Context context;
    private RelativeLayout eraseButton;
    private RelativeLayout moveButton;
    private RelativeLayout toolButton;
    private RelativeLayout tutorialButton;

    private TextView eraseTitle;
    private TextView toolTitle;
    private TextView moveTitle;
    private ImageView eraseIcon;
    private ImageView toolIcon;
    private ImageView moveIcon;
    private ToolListener listener;
    /**
     * Both colors are 0 until setupButtons loads them, so tinting before then uses 0.
     */
    private int selectedColor;
    private int deselectedColor;

    public ToolPanel(Context context, View rootView, FilterModel item, ToolListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.toolModel = item;
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupEraseButton() {
        this.eraseIcon = this.eraseButton.findViewById(R.id.icon);
        this.eraseIcon.setImageResource(R.drawable.icon_eraser);
        this.eraseTitle = this.eraseButton.findViewById(R.id.title);
        this.eraseTitle.setText(R.string.erase);
        // A touch listener rather than a click listener lets erase see both press and release.
        // Returning true consumes every event, so no click or long press fires on this view.
        eraseButton.setOnTouchListener((view, motion) -> {
            handleEraseTouch(motion);
            return true;
        });
    }

    private void setupMoveButton() {
        this.moveIcon = this.moveButton.findViewById(R.id.icon);
        this.moveTitle = this.moveButton.findViewById(R.id.title);
        this.moveIcon.setImageResource(R.drawable.icon_move);
        this.moveTitle.setText(R.string.move);
        this.moveButton.setOnClickListener(view -> selectMove());
    }

    private void setupToolButton() {
        this.toolIcon = this.toolButton.findViewById(R.id.icon);
        this.toolTitle = this.toolButton.findViewById(R.id.title);
        this.toolIcon.setImageResource(this.toolModel.getIconRes());
        this.toolTitle.setText(this.toolModel.getLabel());
        this.toolButton.setOnClickListener(view -> selectTool());
    }

    private void setupTutorialButton() {
        ImageView imageView = this.tutorialButton.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.icon_help);
        ((TextView) this.tutorialButton.findViewById(R.id.title)).setText(R.string.help);
        this.tutorialButton.setOnClickListener(view -> {
            if (this.listener != null) {
                this.listener.onHelpRequested();
            }
        });
    }

    private void selectMove() {
        setButtonSelected(this.moveTitle, this.moveIcon, true);
        setButtonSelected(this.toolTitle, this.toolIcon, false);
        setButtonSelected(this.eraseTitle, this.eraseIcon, false);
        if (listener != null) {
            listener.onPanelReset();
        }
    }

    /**
     * setupRotateButton binds the same moveButton views, so rotate selection tints those views and
     * reports onPanelReset just as move does.
     */
    private void selectRotate() {
        setButtonSelected(this.moveTitle, this.moveIcon, true);
        setButtonSelected(this.toolTitle, this.toolIcon, false);
        setButtonSelected(this.eraseTitle, this.eraseIcon, false);
        if (listener != null) {
            listener.onPanelReset();
        }
    }

    private void selectTool() {
        setButtonSelected(this.moveTitle, this.moveIcon, false);
        setButtonSelected(this.toolTitle, this.toolIcon, true);
        setButtonSelected(this.eraseTitle, this.eraseIcon, false);
        if (listener != null) {
            listener.onToolRequested();
        }
    }

    public void setPanelVisible(boolean visible) {
        if (visible) {
            this.rootView.setVisibility(View.VISIBLE);
        } else {
            this.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Used only for CROP. The move slot gets the rotate icon and text, and its click goes to
     * selectRotate.
     */
    private void setupRotateButton() {
        this.moveIcon = this.moveButton.findViewById(R.id.icon);
        this.moveTitle = this.moveButton.findViewById(R.id.title);
        this.moveIcon.setImageResource(R.drawable.icon_rotate);
        this.moveTitle.setText(R.string.rotate);
        this.moveButton.setOnClickListener(view -> selectRotate());
    }

    public void setupButtons() {
        // The colors are loaded first because setButtonSelected, which runs at the end of this
        // method, reads them.
        this.selectedColor = ContextCompat.getColor(this.context, R.color.button_selected);
        this.deselectedColor = ContextCompat.getColor(this.context, R.color.button_deselected);
        ContextCompat.getColor(this.context, R.color.button_deselected);

        this.eraseButton = this.rootView.findViewById(R.id.button_erase);
        this.moveButton = this.rootView.findViewById(R.id.button_move);
        this.toolButton = this.rootView.findViewById(R.id.button_tool);
        this.tutorialButton = this.rootView.findViewById(R.id.button_tutorial);
        setupToolButton();
        // The move button is set up for every type except BLUR and CROP; CROP gets the rotate
        // button instead.
        if (!(this.toolModel.toolType == ToolType.BLUR || this.toolModel.toolType == ToolType.CROP)) {
            setupMoveButton();
        }
        if (this.toolModel.toolType == ToolType.CROP) {
            setupRotateButton();
        }
        if (this.toolModel.toolType == ToolType.BLUR || this.toolModel.toolType == ToolType.LIP_COLOR ||
                this.toolModel.toolType == ToolType.EYE_LASH || this.toolModel.toolType == ToolType.EYE_LINER ||
                this.toolModel.toolType == ToolType.EYE_SHADOW || this.toolModel.toolType == ToolType.EYE_DOUBLE_LID ||
                this.toolModel.toolType == ToolType.EYE_BAG || this.toolModel.toolType == ToolType.EYE_BRIGHTEN ||
                this.toolModel.toolType == ToolType.EYE_RED || this.toolModel.toolType == ToolType.EYE_COLOR ||
                this.toolModel.toolType == ToolType.EYE_BROW ||
                this.toolModel.toolType == ToolType.CROP) {
            // For the listed types the move or rotate slot is removed from the layout. Its click
            // listener may still be bound, but nothing can reach it.
            this.moveButton.setVisibility(View.GONE);
        }
        setupTutorialButton();
        // Erase is wired only for these four types; for all others the button is GONE and its icon
        // and title are never looked up.
        if (this.toolModel.toolType == ToolType.TEETH_WHITENING_MANUAL || this.toolModel.toolType == ToolType.SMOOTH ||
                this.toolModel.toolType == ToolType.DETAILS_FILTER || this.toolModel.toolType == ToolType.FACE_SKIN) {
            setupEraseButton();
        } else {
            this.eraseButton.setVisibility(View.GONE);
        }
        // Initial state: the tool is selected and move is not. The erase tint is left untouched
        // until the first erase touch.
        setButtonSelected(this.moveTitle, this.moveIcon, false);
        setButtonSelected(this.toolTitle, this.toolIcon, true);
    }

    // Erasing stays active while the erase button is held down.
    private void handleEraseTouch(MotionEvent event) {
        // Every touch event, including ACTION_MOVE, re-tints all three buttons with erase
        // selected, so erase still looks selected after release until another button is chosen.
        setButtonSelected(this.moveTitle, this.moveIcon, false);
        setButtonSelected(this.toolTitle, this.toolIcon, false);
        setButtonSelected(this.eraseTitle, this.eraseIcon, true);
        // Down turns erasing on; up, or a cancelled gesture, turns it off.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (this.listener != null) {
                this.listener.onEraseToggled(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN && this.listener != null) {
            this.listener.onEraseToggled(true);
        }
    }

    /**
     * A null textView is skipped. Any exception from tinting or setting the text color is logged
     * and swallowed, so it never reaches the caller, though the colors may be left partly updated.
     */
    public void setButtonSelected(TextView textView, ImageView imageView, boolean selected) {
        try {
            int color;
            if (selected) {
                color = this.selectedColor;
            } else {
                color = this.deselectedColor;
            }
            DrawableUtils.setTintColor(imageView, color);
            if (textView != null) {
                textView.setTextColor(color);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * onEraseToggled receives true on an erase press and false on release or cancel; onPanelReset
     * comes from move or rotate, onHelpRequested from help and onToolRequested from the tool
     * button. Every call site skips a null listener.
     */
    public interface ToolListener {
        void onEraseToggled(boolean isErasingNow);
        void onPanelReset();
        void onHelpRequested();
        void onToolRequested();
    }
}
