/*
 * Holds one BitmapTool and the seek bar that edits it. Each onModeSelected overload casts the tool
 * to its tool class, switches the mode or target, and then moves the bar to the tool's value. The
 * tool has to be an instance of each class whose overload the panel calls, and has to implement
 * FloatParam, or the casts throw ClassCastException.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.config;

import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.FloatParam;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyeTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyebrowTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.LipsTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.NoseTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.SlimTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.slimming.ReshapePanel;

import com.warkiz.widget.IndicatorSeekBar;

/**
 * Links the special-reshape seek bar (-50..50, middle = unchanged) with the reshape tool: a chosen
 * mode goes to the tool and the bar shows that mode's value.
 */
public class IntensityMapper implements ReshapePanel.ReshapeModeListener {
    private final BitmapTool tool;
    private final IndicatorSeekBar seekBar;

    public IntensityMapper(BitmapTool tool, IndicatorSeekBar seekBar) {
        this.tool = tool;
        this.seekBar = seekBar;
    }

    /**
     * Seek bar progress to reshape intensity: -50..50 gives -0.5..0.5, the range the slim bar uses.
     */
    public static float mapProgress(int progress) {
        // Divides by 100: progress 25 gives 0.25 and -50 gives -0.5.
        return progress / 100f;
    }

    private void showValue() {
        // The inverse of mapProgress: a stored value of -0.3 puts the bar at -30.
        seekBar.setProgress(((FloatParam) tool).getValue() * 100f);
    }

    @Override
    public void onModeSelected(NoseTool.NoseMode mode) {
        ((NoseTool) tool).setMode(mode);
        // Read after setMode, so the bar shows the value for the newly chosen mode rather than the
        // previous one.
        showValue();
    }

    @Override
    public void onModeSelected(EyeTool.EyeMode mode) {
        ((EyeTool) tool).setMode(mode);
        showValue();
    }

    @Override
    public void onModeSelected(EyebrowTool.EyebrowMode mode) {
        ((EyebrowTool) tool).setMode(mode);
        showValue();
    }

    @Override
    public void onModeSelected(LipsTool.LipsMode mode) {
        ((LipsTool) tool).setMode(mode);
        showValue();
    }

    @Override
    public void onModeSelected(SlimTool.SlimTarget mode) {
        ((SlimTool) tool).setTarget(mode);
        // Slim targets go through setTarget instead of setMode, and the bar is refreshed the same
        // way afterwards.
        showValue();
    }
}
