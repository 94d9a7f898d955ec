package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.PanelListener;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * Brush size and strength panel of the brush tools. It keeps the range of brush radii, shows the
 * brush size as a circle on the TransparentCanvas, moves the intensity bar of the
 * EditControlPanel to the value the current tool asks for and passes the bar's moves to the tool.
 */
public class SeekBarPanel {
    private View rootView;
    private TransparentCanvas canvas;
    private EditControlPanel controlPanel;
    private PanelListener listener;
    private float startRadius;
    private float endRadius;

    public enum ControlType {
        SeekBar
    }

    public SeekBarPanel(Context context, View rootView, TransparentCanvas canvas, EditControlPanel controlPanel) {
        this.rootView = rootView;
        this.canvas = canvas;
        this.controlPanel = controlPanel;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The largest brush is a quarter of the shorter screen side, e.g. 270 px on a 1080 px
        // wide screen; it starts at 35% of that until the finger size is known.
        endRadius = Math.min(metrics.widthPixels, metrics.heightPixels) / 4f;
        // Must follow endRadius, because the start radius is a share of it.
        setRadiusFromProgress(35f);
        if (controlPanel != null && controlPanel.intensitySeekBar != null) {
            relayIntensityBar(controlPanel);
        }
    }

    /**
     * The tool hears the intensity bar too, after the screen's own listener: touch start, each
     * progress the user sets and touch end (its strength or brush size follows the bar). Values
     * the code sets reach the tool through setProgress instead.
     */
    private void relayIntensityBar(EditControlPanel controlPanel) {
        // Taken before the swap so the screen's own listener still gets every event, ahead of the
        // tool.
        OnSeekChangeListener host = controlPanel.getSeekListener();
        controlPanel.setSeekListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (host != null) host.onSeeking(seekParams);
                // Moves made in code are skipped here, so they reach the tool at most once.
                if (listener != null && seekParams.fromUser) listener.onProgressChanged(seekParams.progress, true);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                if (host != null) host.onStartTrackingTouch(seekBar);
                if (listener != null) listener.onActionStart();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (host != null) host.onStopTrackingTouch(seekBar);
                if (listener != null) listener.onActionEnd();
            }
        });
    }

    public float getStartRadius() {
        return startRadius;
    }

    public float getEndRadius() {
        return endRadius;
    }

    /**
     * Sets the start radius as a percentage of the end radius, e.g. 20 gives a fifth of it.
     */
    public void setRadiusFromProgress(float progress) {
        // For example, an end radius of 270 and a progress of 35 give 94.5 px.
        startRadius = endRadius * progress / 100f;
    }

    /**
     * Moves the intensity bar to value (0..1 maps to 0..100). With notify, the tool's listener
     * gets the new progress as if it came from the bar, but not from the user.
     */
    public void setProgress(float value, boolean notify) {
        // For example, 0.42 becomes 42.
        int progress = Math.round(value * 100);
        if (controlPanel != null && controlPanel.intensitySeekBar != null) {
            controlPanel.intensitySeekBar.setProgress(progress);
        }
        // Without notify the tool does not hear the change, because the relay passes on only user
        // moves.
        if (notify && listener != null) {
            listener.onProgressChanged(progress, false);
        }
    }

    public void drawCircle(int radius) {
        if (canvas != null) {
            canvas.showCircle(radius);
        }
    }

    /**
     * Binds the panel to a new tool: its listener gets the progress, and the old brush circle goes.
     */
    public void setup(BitmapTool tool) {
        // The tool's listener may be null; every use of it checks for that.
        listener = tool.getListener();
        refresh();
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the brush circle, e.g. once the size has been chosen.
     */
    public void refresh() {
        drawCircle(0);
    }

    public void reset() {
        // Detaches the tool, so moves of the bar no longer reach it.
        listener = null;
        refresh();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setAlpha(float alpha) {
        if (rootView != null) {
            rootView.setAlpha(alpha);
        }
    }

    /**
     * The panel and the brush circle are always shown and hidden together.
     */
    private void setVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
        if (canvas != null) {
            canvas.setVisibility(visibility);
        }
    }
}
