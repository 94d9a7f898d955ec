/*
 * Wires the editing screen's controls found in rootView (undo and redo, restore, change face,
 * apply and an intensity seek bar) and forwards user actions to a TouchListener. Which buttons are
 * enabled, and which coordinator views are shown, is derived from ControlsState in
 * updateButtonStates, and onClick calls it after every click it forwards. Work that changes
 * visibility is posted to the main looper, so those methods may be called from any thread and take
 * effect later. Landmark mode turns the change-face button into a landmark-adjustment trigger. A
 * null listener makes clicks and touches do nothing, though they are still consumed.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ControlsState;
import torvidex.perfect.beauty.camera.face.makeover.editor.filters.photometry.ui.StartPointSeekBar;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.TouchListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;

public class EditControlPanel implements View.OnClickListener {
    public Button applyButton;
    public IndicatorSeekBar intensitySeekBar;
    private View backwardButton;
    private View forwardButton;
    private View restoreButton;
    private View changeFaceButton;
    private View backwardCoord;
    private View forwardCoord;
    private View restoreCoord;
    private View changeFaceCoord;
    private RelativeLayout intensityLayout;
    private View rootView;
    private ControlsState state;
    private OnSeekChangeListener seekListener;
    /**
     * When true, a change-face click calls onLandmarkClicked instead of onChangeFaceClicked, the
     * long-press hint changes, and updateButtonStates keeps the change-face coordinator visible
     * even with a single face.
     */
    public boolean landmarkMode = false;
    private Context context;
    private TouchListener listener;

    /**
     * rootView must contain every id looked up in initViews, because most results are dereferenced
     * at once; a missing view throws NullPointerException during construction.
     */
    public EditControlPanel(Context context, TouchListener listener, ControlsState state, View rootView, OnSeekChangeListener seekListener) {
        this.context = context;
        this.rootView = rootView;
        this.state = state;
        this.listener = listener;
        this.seekListener = seekListener;
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        this.backwardButton = this.rootView.findViewById(R.id.history_btn_backward);
        this.forwardButton = this.rootView.findViewById(R.id.history_btn_forward);
        // Returning true consumes the long press, so a long press shows only the hint and does not
        // also fire onClick.
        this.backwardButton.setOnLongClickListener(view -> {
            ViewHelper.showHintToast(view, this.context.getString(R.string.backward), this.context);
            return true;
        });
        this.forwardButton.setOnLongClickListener(view -> {
            ViewHelper.showHintToast(view, this.context.getString(R.string.forward), this.context);
            return true;
        });
        this.restoreButton = this.rootView.findViewById(R.id.history_btn_restore);
        this.changeFaceButton = this.rootView.findViewById(R.id.btn_change_face);
        this.changeFaceButton.setOnLongClickListener(view -> {
            // The label is chosen when the button is pressed, so it follows later changes to
            // landmarkMode.
            int stringResource = this.landmarkMode ? R.string.landmark_adjustment : R.string.change_face;
            ViewHelper.showHintToast(view, this.context.getString(stringResource), this.context);
            return true;
        });
        this.backwardCoord = this.rootView.findViewById(R.id.coord_backward);
        this.forwardCoord = this.rootView.findViewById(R.id.coord_forward);
        this.changeFaceCoord = this.rootView.findViewById(R.id.coord_change_face);
        this.restoreCoord = this.rootView.findViewById(R.id.coord_restore);
        this.intensitySeekBar = this.rootView.findViewById(R.id.sb_intensity);
        StartPointSeekBar startPointSeekBar = this.rootView.findViewById(R.id.sb_intensity_start_point);
        this.intensityLayout = this.rootView.findViewById(R.id.rl_intensity_layout);
        this.backwardButton.setOnClickListener(this);
        this.forwardButton.setOnClickListener(this);
        this.changeFaceButton.setOnClickListener(this);
        // A raw touch listener hands the listener every MotionEvent of the gesture, not just a
        // click. It returns true even with no listener, so the restore button always swallows its
        // touches.
        this.restoreButton.setOnTouchListener((view, motionEvent) -> {
            if (this.listener == null) {
                return true;
            }
            this.listener.onRestoreTouch(motionEvent);
            return true;
        });
        this.applyButton = this.rootView.findViewById(R.id.btnApply);
        this.applyButton.setOnClickListener(view -> {
            if (this.listener == null) {
                return;
            }
            this.listener.onApplyClicked();
        });
        // The listener given to the constructor is attached here; setSeekListener swaps it later.
        this.intensitySeekBar.setOnSeekChangeListener(this.seekListener);
    }

    /**
     * Only a FloatingActionButton gets the landmark icon and the re-registered long press; any
     * other view type is left as it is.
     */
    private void setupChangeFaceLandmark() {
        if (changeFaceButton instanceof FloatingActionButton) {
            ((FloatingActionButton) this.changeFaceButton).setImageResource(R.drawable.icon_landmark_dots);
            this.changeFaceButton.setOnLongClickListener(view -> {
                ViewHelper.showHintToast(view, this.context.getString(this.landmarkMode ? R.string.landmark_adjustment : R.string.change_face), this.context);
                return true;
            });
        }
    }

    private void applySeekThumb() {
        if (this.intensitySeekBar != null) {
            this.intensitySeekBar.setThumbDrawable(ContextCompat.getDrawable(this.context, R.drawable.seekbar_selector_thumb_ripple_drawable));
        }
    }

    /**
     * Always makes the change-face coordinator visible. Its bottom margin is 50 dp converted to
     * pixels when undo is possible or landmark mode is on, and 0 otherwise; at density 3.0 that is
     * 150 px or 0.
     */
    private void updateCoordVisibility() {
        changeFaceCoord.setVisibility(View.VISIBLE);
        float density = context.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) changeFaceCoord.getLayoutParams();
        if (state.canUndo() || landmarkMode) {
            layoutParams.bottomMargin = (int) (50 * density);
        } else {
            layoutParams.bottomMargin = (int) (0 * density);
        }
        this.changeFaceCoord.setLayoutParams(layoutParams);
    }

    public OnSeekChangeListener getSeekListener() {
        return this.seekListener;
    }

    public void setSeekListener(OnSeekChangeListener newSeekListener) {
        this.seekListener = newSeekListener;
        // intensitySeekBar is set in initViews, so calling this after construction attaches the
        // new listener immediately.
        this.intensitySeekBar.setOnSeekChangeListener(this.seekListener);
    }

    public void hideChangeFaceCoord() {
        this.changeFaceCoord.setVisibility(View.GONE);
    }

    public void hideRootView() {
        // Posting lets background threads call this. The view is still visible when the method
        // returns and is hidden once the main looper runs the post.
        new Handler(Looper.getMainLooper()).post(() -> rootView.setVisibility(View.GONE));
    }

    public void hideBackwardForward() {
        this.backwardCoord.setVisibility(View.INVISIBLE);
        this.forwardCoord.setVisibility(View.INVISIBLE);
        // With undo and redo hidden, the intensity bar's left margin shrinks to 20 dp;
        // showBackwardForward restores it to 100 dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.intensityLayout.getLayoutParams();
        layoutParams.leftMargin = (int) this.context.getResources().getDimension(R.dimen.dimen_20dp);
        this.intensityLayout.setLayoutParams(layoutParams);
    }

    public void hideIntensityLayout() {
        this.intensityLayout.setVisibility(View.INVISIBLE);
    }

    public void hideRestoreCoord() {
        this.restoreCoord.setVisibility(View.GONE);
        // Without the restore button, the right margin is 20 dp; showRestoreCoord sets it back to
        // 70 dp.
        setIntensityRightMargin(R.dimen.dimen_20dp);
    }

    public void showApplyButton() {
        this.applyButton.setVisibility(View.VISIBLE);
    }

    public void showRootView() {
        new Handler(Looper.getMainLooper()).post(() -> rootView.setVisibility(View.VISIBLE));
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        // Only change face, backward and forward arrive here; restore uses its touch listener and
        // apply its own click listener. Any other id falls through to the refresh below.
        switch (view.getId()) {
            case R.id.btn_change_face:
                ViewHelper.disableBriefly(view);
                if (this.landmarkMode) {
                    this.listener.onLandmarkClicked();
                    break;
                } else {
                    this.listener.onChangeFaceClicked();
                    break;
                }
            case R.id.history_btn_backward:
                this.listener.onBackwardClicked();
                break;
            case R.id.history_btn_forward:
                this.listener.onForwardClicked();
                break;
        }
        // The refresh is posted, so it runs after this click handler returns and reads any
        // ControlsState change the listener made synchronously.
        updateButtonStates();
    }

    public void showBackwardForward() {
        this.backwardCoord.setVisibility(View.VISIBLE);
        this.forwardCoord.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.intensityLayout.getLayoutParams();
        layoutParams.leftMargin = (int) this.context.getResources().getDimension(R.dimen.dimen_100dp);
        this.intensityLayout.setLayoutParams(layoutParams);
    }

    public void showIntensityLayout() {
        this.intensityLayout.setVisibility(View.VISIBLE);
    }

    public void showRestoreCoord() {
        this.restoreCoord.setVisibility(View.VISIBLE);
        setIntensityRightMargin(R.dimen.dimen_70dp);
    }

    public void updateButtonStates() {
        // State is read when the post runs, not when this is called, so several quick calls each
        // show the latest state.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (state.canRedo()) {
                forwardButton.setClickable(true);
                forwardButton.setAlpha(1);
            } else {
                // Disabled buttons stay visible but dimmed to 0.7 alpha and stop taking clicks;
                // enabled ones return to full alpha.
                forwardButton.setClickable(false);
                forwardButton.setAlpha((float) 0.7);
            }
            if (state.canUndo()) {
                backwardButton.setClickable(true);
                backwardButton.setAlpha(1);
                // The restore button is shown exactly when undo is possible, and the intensity
                // bar's right margin follows it (70 dp when shown, 20 dp when hidden).
                showRestoreCoord();
            } else {
                backwardButton.setClickable(false);
                backwardButton.setAlpha((float) 0.7);
                hideRestoreCoord();
            }
            // With several faces, the change-face coordinator is shown only if the app-wide
            // change-face flag is on; otherwise its visibility is left unchanged. With one face it
            // is hidden unless landmark mode is on.
            if (state.hasMultipleFaces()) {
                if (TalmeniaApp.getInstance().isChangeFaceEnabled()) {
                    updateCoordVisibility();
                }
            } else if (!landmarkMode) {
                hideChangeFaceCoord();
            }
        });
    }

    private void setIntensityRightMargin(int dimensionResId) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.intensityLayout.getLayoutParams();
        layoutParams.rightMargin = (int) this.context.getResources().getDimension(dimensionResId);
        this.intensityLayout.setLayoutParams(layoutParams);
    }

    public void hideApplyButton() {
        this.applyButton.setVisibility(View.INVISIBLE);
    }

    public View getBackwardButton() {
        return this.backwardButton;
    }

    public View getForwardButton() {
        return this.forwardButton;
    }

    public View getRestoreView() {
        return this.restoreButton;
    }

    public void setRestoreAlpha(float alpha) {
        this.restoreButton.setAlpha(alpha);
    }

    /**
     * Touches views directly rather than posting, so call it on the main thread. It also runs
     * updateCoordVisibility, which makes the coordinator visible whatever the face count.
     */
    public void setLandmarkMode(boolean landmarkMode) {
        this.landmarkMode = landmarkMode;
        updateCoordVisibility();
        setupChangeFaceLandmark();
    }

    /**
     * The thumb switches to the oval alpha drawable and goes back to the ripple thumb 200 ms
     * later. new Handler() binds to the caller's looper, so the calling thread must have one.
     */
    public void resetSeekThumb() {
        if (this.intensitySeekBar != null) {
            this.intensitySeekBar.setThumbDrawable(ContextCompat.getDrawable(this.context, R.drawable.seekbar_custom_indicator_bg_oval_alpha));
            new Handler().postDelayed(this::applySeekThumb, 200);
        }
    }

    /**
     * Makes the range symmetric around zero with the start point centred: 50 gives -50..50 with
     * progress reset to 0.
     */
    public void setIntensityRange(int intensityRange) {
        this.intensitySeekBar.setMin(-intensityRange);
        this.intensitySeekBar.setMax(intensityRange);
        this.intensitySeekBar.setTickMarkInCenter(true);
        this.intensitySeekBar.setStartPointInCenter(true);
        this.intensitySeekBar.setProgress(0);
    }
}
