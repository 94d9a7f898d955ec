/*
 * Hosts one photo-editing tool, chosen by the serializable "TOOL_KEY" extra, on a working copy of
 * the shared photo held in FaceState, and on done writes the result back with setCurrentBitmap.
 * onCreate only reads the tool type, prepares the face-tune landmarks, fills the canvas and starts
 * OpenCV loading. The rest of the setup waits for the first window focus: it inflates the bottom
 * toolbar, builds the panels and seek bars, creates the tool and starts applyAsyncPreview on a new
 * thread. Two bitmaps are kept. compareBitmap is the source the tool reads and the image the
 * restore button shows, and editedBitmap is the processed result on the canvas. Each rectangle the
 * tool reports goes through applyPreviewRect, which re-processes that region and can record a
 * ControlsState entry that undo and redo read back. toolInitialized stays false until the first
 * preview finishes, and until then back navigation is refused.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.config.IntensityMapper;
import torvidex.perfect.beauty.camera.face.makeover.editor.config.ToolTemplates;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ControlsState;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.DeviceUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.PreviewRectListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.CloneStampTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.BlurTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.DetailsTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyeBagTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyeBrightenEffect;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyeBrowEffect;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyeColorEffect;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyeDoubleLidEffect;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyeLashEffect;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyeLinerEffect;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyeScaleEffect;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyeShadowTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyeTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.EyebrowTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.LipColorTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.LipsTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.NoseTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.ReshapeTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.SkinTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.SlimTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.SmoothTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.SmoothTool2;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.StickerTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect.TeethWhitenTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.FaceCallback;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.FloatCallback;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.IntCallback;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.FloatParam;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter.TabAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.animation.ViewAnimations;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog.DialogCallback;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog.PremiumDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.ColorPickerDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.DetailToolsBinder;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.EditControlPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.FilterPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.LoadingDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.StickerPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.ToolPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.TransparentCanvas;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.FaceTuneTouchImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.HorSquareImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.ImageEditorView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TouchImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TrailView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.slimming.FaceSlimPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.slimming.FilterListController;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.slimming.ReshapePanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.help.dialogs.HelpDialogsFactory;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.BooleanArrayListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ToolItemListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.TouchListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterModel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.ToolTabs;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog.NoFaceDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AnalyticsEvents;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.FaceZoomHelper;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.LottieUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.PointUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.TutorialHelper;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.TutorialStep;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.VibrationHelper;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewFader;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewHelper;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.model.MaskInfo;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.model.PatternInfo;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.model.Swatch;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import util.log.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import static torvidex.perfect.beauty.camera.face.makeover.editor.filter.EditMode.*;
import static torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType.*;

/**
 * Implements the callback interfaces of its panels, dialogs and touch views, so every panel built
 * in initFooterAndColorDialog reports straight back into this activity, and shared state such as
 * currentTool and editedBitmap lives in one place.
 */
public class ToolActivity extends BaseActivity implements ToolItemListener, View.OnClickListener, FaceSlimPanel.FaceSlimPanelListener, StickerPanel.StickerListener,
        BooleanArrayListener, ToolPanel.ToolListener, TouchListener, DialogCallback, ReshapePanel.ReshapeActionQueue {
    /**
     * Footer title. It starts as the filter model's label. In the special reshape tabs it is
     * rewritten as the tab title, a space and the reshape string.
     */
    public TextView footerCaption;
    /**
     * The single active tool. Only startTool replaces it, and only when the requested type differs
     * from the current tool's toolType. Most handlers cast it to the concrete class that matches
     * currentToolType, so the two must stay in step.
     */
    protected BitmapTool currentTool;
    protected FilterModel filterModel;
    /**
     * Edit history. It is created in initControlBar on the first window focus, so it is null
     * before then. saveEditBitmap records into it, undo and redo read from it, and done and back
     * clear it.
     */
    protected ControlsState editHistory;
    /**
     * Read from the intent in readToolFromIntent. The special reshape tabs overwrite it with the
     * ToolType of the tab chosen, so after a tab switch it can differ from the type the activity
     * was started with.
     */
    protected ToolType currentToolType;
    /**
     * Magnifier view. startTool hands it to FaceState on every call.
     */
    public HorSquareImageView horSquareView;
    // member variables
    private EditControlPanel controlBar;
    /**
     * Built in onCreate by initIntensitySeekListener. It must exist before initControlBar passes
     * it to EditControlPanel on the first focus, or the intensity bar gets a null listener.
     */
    private OnSeekChangeListener intensitySeekListener;
    private ImageButton doneButton;
    private ImageButton cancelButton;
    private PercentRelativeLayout controlBarLayout;
    private TextView progressText;
    private SeekBarPanel filterToolsBar;
    private TextView detailTab1Text, detailTab2Text;
    private HorizontalRecyclerView detailMenu;
    private FilterPanel detailToolsBar;
    private ColorPickerDialog colorDialog;
    private RelativeLayout manualLayout,
            horizontalSeekBarLayout,
            slimSeekBarLayout,
            magicCreditLayout;
    private ImageView premiumIcon;
    private TextView creditLeftText, magicUpgradeText;
    private View manualBarView;
    private ToolPanel manualToolBarView;
    private ShimmerLayout shimmerLayout;
    /**
     * Declared as ImageEditorView but cast to TouchImageView in several places, so the layout view
     * with id user_photo_canvas must be a TouchImageView.
     */
    private ImageEditorView userPhotoCanvas;
    private TextView canvasLabel;
    private TextView blemishGuideText;
    private PercentRelativeLayout moveGuideLayout;
    private StickerView stickerView;
    /**
     * Each sticker category tab (stickerTab 1, 2 or 3) owns at most one placed sticker.
     * onItemToggled replaces it, or removes it when position 0 is chosen.
     */
    private DrawableSticker stickerSlot1;
    private DrawableSticker stickerSlot2;
    private DrawableSticker stickerSlot3;
    private ConstraintLayout tabLayout;
    /**
     * OpenCV loader callback. It sets openCvReady on success, and every processing path checks
     * that flag first.
     */
    private BaseLoaderCallback openCvLoader;
    /**
     * JSON received by loadRemoteStickers and passed to the StickerPanel that is built on the UI
     * thread.
     */
    private JSONObject stickerContent;
    /**
     * Set in initCanvas. The rectangle is ignored: each call only invalidates the canvas and hides
     * its tools bar on the UI thread.
     */
    private PreviewRectListener previewRectListener;
    /**
     * The selected face from FaceState. Its landmark and pupil arrays are copied into facePoints
     * and written back only by applyFaceTuneEdits.
     */
    private FaceDetectionResult faceTuneInfo;
    private LinearLayout faceTuneContainer;
    /**
     * Processed result shown on the canvas. setEditedBitmap replaces it with a copy and recycles
     * the old one, so callers may recycle the bitmap they pass in. saveAndExit also assigns it
     * directly for stickers.
     */
    private Bitmap editedBitmap;
    private Bitmap faceTuneBitmap;

    private int selectedColor = Color.WHITE;
    /**
     * Intensity seek position divided by 100, set when the user lifts the thumb. For example,
     * progress 40 gives 0.4.
     */
    private float intensity = 0.5f;
    /**
     * Horizontal seek position divided by 100, applied to EYE_BRIGHTEN or EYE_BAG when the user
     * lifts the thumb.
     */
    private float eyeEffectStrength = 0f;
    /**
     * EYE_BROW keeps one intensity position per detail tab (tab 1 primary, tab 2 secondary), so
     * switching tabs restores each tab's value. EYE_COLOR uses only the secondary value.
     */
    private int secondaryProgress = 0, primaryProgress = 0;
    private float magicStrength = 65f / 100f;
    /**
     * Starts at -1 so that the first selectDetailTabState(1) call is not skipped by its same-tab
     * early return.
     */
    private int detailTabIndex = -1;

    /**
     * toolInitialized turns true once the first preview has been produced. onBackPressed and the
     * first-time help dialog wait for it. demoMode comes from the "DEMO_PIC_RES" extra.
     */
    private boolean toolInitialized = false, demoMode;
    private boolean firstEditedImage;
    /**
     * Set on a restore press and cleared 300 ms later. The release handler waits for it, so the
     * original image stays on screen for at least 300 ms even after a quick tap.
     */
    private boolean touchBlocked;
    /**
     * Set by undo and redo, and cleared after each blemish rectangle callback. While it is true,
     * that callback stops the apply-button pulse instead of starting it.
     */
    private boolean blemishDragging = false;
    /**
     * Set from a purchase result carrying "save_once" when done had been pressed. Every later
     * focus change then posts saveAndExit after 100 ms.
     */
    private boolean pendingSave = false;
    private boolean doneClicked = false;
    /**
     * True after the "none" pattern is chosen for lip or eye color. saveAndExit's purchase gate
     * skips the dialog while it is set.
     */
    private boolean premiumPending = false;
    private boolean premiumBadgeVisible;
    /**
     * Auto versus manual state for AUTO_OR_MANUAL_MODE tools. It starts true in
     * initFooterAndColorDialog. enterAutoMode and exitManualMode flip it, and the seek listener
     * reads it to decide between zoom and offset.
     */
    private boolean autoMode;
    /**
     * False until the OpenCV loader reports success. applyToolToPreview, applyToolWithRect,
     * applyPreviewRect and applyAsyncPreview all do nothing with the bitmaps until it is true.
     */
    private boolean openCvReady;
    /**
     * firstFocus and firstLayout make the heavy setup and the bottom panel entrance run only once,
     * even though focus and layout callbacks repeat.
     */
    private boolean firstFocus;
    private boolean firstLayout;
    /**
     * One-based sticker category. The category list in detail tab 2 sets it to position + 1, and
     * resetTemplateKey maps it to a template key.
     */
    private int stickerTab = 1;
    private RelativeLayout magicToolBar;
    private SeekBar slimSeekBar;
    private RelativeLayout slimControlLayout;
    private LinearLayout slimFaceContainer;
    private FaceSlimPanel faceSlimPanel;
    private IndicatorSeekBar intensitySeekBar, horizontalSeekBar;

    /**
     * Slim amounts stored as an offset from the seek bar midpoint: amount = progress / 100 - 0.5.
     * The default 0.25 therefore corresponds to progress 75.
     */
    private float slimChinAmount = 0.25f, slimWidthAmount = 0.25f;

    /**
     * Parsed template patterns. loadPatternInfo puts an empty PatternInfo at index 0 after
     * parsing, so a list position n from the UI selects patternInfos.get(n) and position 0 means
     * "none".
     */
    ArrayList<PatternInfo> patternInfos = new ArrayList<>();
    /**
     * Colour swatches from the template, also with an empty placeholder at index 0, so swatch
     * positions line up with list positions.
     */
    ArrayList<Swatch> swatches = new ArrayList<>();
    /**
     * Thumbnails shown in the detail list. loadPatternBitmaps puts the "none" icon at index 0 to
     * match the placeholders. loadBitmapArray replaces the whole list with resource icons for the
     * lip texture and sticker category tabs.
     */
    ArrayList<Bitmap> patternBitmaps = new ArrayList<>();
    /**
     * Texture labels for the lip color tab 2, filled by loadStringArray in the same order as the
     * icons from loadBitmapArray.
     */
    ArrayList<String> textureNames = new ArrayList<>();

    // Composes all history states up to the current position, clearing each state's area first
    private Bitmap buildMaskedComposite() {
        if (editHistory.getCurrentIndex() < 0) {
            return null;
        }
        Bitmap composite = Bitmap.createBitmap(editHistory.getState(0).bitmap.getWidth(), editHistory.getState(0).bitmap.getHeight(),
                editHistory.getState(0).bitmap.getConfig());
        Canvas canvas = new Canvas(composite);
        Paint clearPaint = new Paint();
        clearPaint.setColor(0);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Walks from state 0 up to and including the current index, so after an undo the states
        // beyond it are left out.
        for (int i = 0; i <= editHistory.getCurrentIndex(); i++) {
            ControlsState.State state = editHistory.getState(i);
            Rect bounds = state.bounds;
            if (bounds != null && bounds.width() != 0 && state.bounds.height() != 0) {
                canvas.drawRect(state.bounds, clearPaint);
                canvas.drawBitmap(state.bitmap, state.bounds.left, state.bounds.top, null);
            } else {
                canvas.drawRect(0.0f, 0.0f, state.bitmap.getWidth() - 1, state.bitmap.getHeight() - 1, clearPaint);
                canvas.drawBitmap(state.bitmap, 0.0f, 0.0f, null);
            }
        }
        return composite;
    }

    // Composes all history states up to the current position on top of each other
    private Bitmap buildComposite() {
        if (editHistory.getCurrentIndex() < 0) {
            return null;
        }
        Bitmap composite = Bitmap.createBitmap(editHistory.getState(0).bitmap.getWidth(), editHistory.getState(0).bitmap.getHeight(),
                editHistory.getState(0).bitmap.getConfig());
        Canvas canvas = new Canvas(composite);
        new Paint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        for (int i = 0; i <= editHistory.getCurrentIndex(); i++) {
            ControlsState.State state = editHistory.getState(i);
            Rect bounds = state.bounds;
            // A state with null or zero-sized bounds is treated as a full-frame image and drawn at
            // the origin.
            if (bounds != null && bounds.width() != 0 && state.bounds.height() != 0) {
                canvas.drawBitmap(state.bitmap, state.bounds.left, state.bounds.top, null);
            } else {
                canvas.drawBitmap(state.bitmap, 0.0f, 0.0f, null);
            }
        }
        return composite;
    }

    /**
     * Used for FACE_RESHAPE_MODE tools that have fewer than two tab labels. It builds a horizontal
     * tab list from the special_reshape string array and hides the two text tabs. Selecting a tab
     * switches the active tool, rebuilds the reshape panel and starts a fresh preview on a new
     * thread.
     */
    private void setupSpecialReshapeTabs() {
        Logger.debug("", toolInitialized);
        String[] tabList = getResources().getStringArray(R.array.special_reshape);

        // On a repeated selection the current edited image becomes the new compare source, so the
        // next reshape tool works on top of the earlier reshapes instead of on the original.
        final TabAdapter tabAdapter = new TabAdapter(this, new ArrayList<>(Arrays.asList(tabList)), (position, title, firstEnter) -> {
            Logger.debug("firstEnter - %s", firstEnter);
            Logger.debug("", toolInitialized);
            if (!firstEnter) {
                Logger.debug("not firstEnter to FACE_RESHAPE!");
                setCompareBitmap(editedBitmap);
            }

            final RelativeLayout specialReshapeLayout = findViewById(R.id.rl_special_reshape);
            specialReshapeLayout.setVisibility(View.VISIBLE);
            footerCaption.setText(title);
            footerCaption.append(" ");
            footerCaption.append(getString(R.string.reshape));
            // Maps tab position to tool type, so the order of special_reshape must match this
            // array. A sixth tab would index past its end.
            ToolType[] intensityTypes = new ToolType[]{NOSE, EYE, EYEBROW_RESHAPE, LIPS, SLIM};
            currentToolType = intensityTypes[position];
            Logger.debug("OnTabSelectedListener mToolUsed %s", currentToolType);
            startTool(currentToolType);
            // The mapper and the ReshapePanel are built after startTool, so they receive the tool
            // of the newly chosen tab.
            IntensityMapper mapper = new IntensityMapper(currentTool, intensitySeekBar);
            new ReshapePanel(this, specialReshapeLayout, currentToolType, this, mapper);
            // The preview runs off the UI thread. The seek bar reset below therefore happens
            // before the preview has finished.
            new Thread(this::applyAsyncPreview).start();
            controlBar.intensitySeekBar.setProgress(0);
            controlBar.resetSeekThumb();
            return true;
        });
        tabRecycler.setAdapter(tabAdapter);
        tabRecycler.setVisibility(View.VISIBLE);
        tabAdapter.performClickWhenReady(new Handler(), tabRecycler);

        detailTab1Text.setVisibility(View.GONE);
        detailTab2Text.setVisibility(View.GONE);
    }

    private void initControlBar() {
        editHistory = new ControlsState();

        controlBarLayout = findViewById(R.id.control_bar);
        controlBar = new EditControlPanel(this, this, editHistory, controlBarLayout, intensitySeekListener);
        controlBarLayout.setAlpha(0);

        // Reshape tools get a limited intensity range. refreshToolbarState later sets their
        // progress to 50.
        if (currentToolType.hasMode(FACE_RESHAPE_MODE)) controlBar.setIntensityRange(50);
    }

    /**
     * faceTunePhoto exists only when initFaceTune found a selected face, and only tools
     * implementing FaceCallback supply a landmark type.
     */
    private void setFaceTuneLandmarkType() {
        if (currentToolType.hasMode(FACE_TUNE_MODE) && this.faceTunePhoto != null && this.currentTool instanceof FaceCallback)
            this.faceTunePhoto.setLandmarkType(((FaceCallback) currentTool).getParam());
    }

    private boolean fullPanelTool = false;
    private boolean manualPanelTool = false;
    private boolean slimTool = false;
    private boolean reshapeTool = false;
    private boolean restoreCoordVisible = false;

    /**
     * Classifies the tool type into the flags that drive panel visibility and seek handling. It
     * runs once on the first focus, before initControlBar and initFooterAndColorDialog read the
     * flags. fullPanelTool is only ever set to true here, never back to false.
     */
    private void updateToolFlags() {
        if (currentToolType == LIP_COLOR || currentToolType == EYE_LASH || currentToolType == EYE_LINER || currentToolType == EYE_SHADOW ||
                currentToolType == EYE_DOUBLE_LID || currentToolType == FACE_SKIN || currentToolType == EYE_COLOR || currentToolType == EYE_BROW ||
                currentToolType == EYE_BAG || currentToolType == EYE_BRIGHTEN || currentToolType == EYE_RED || currentToolType == MAGIC || currentToolType == SLIM
                || currentToolType ==
                STICKER ||
                currentToolType == FACE_RESHAPE) fullPanelTool = true;

        // FACE_SKIN is both a full-panel and a manual-panel tool, so code that tests
        // manualPanelTool first treats it as manual.
        manualPanelTool = currentToolType == TEETH_WHITENING_MANUAL || currentToolType == SMOOTH || currentToolType == EYE_SCALE || currentToolType ==
                DETAILS_FILTER || currentToolType ==
                FACE_SKIN;

        slimTool = currentToolType == SLIM;
        // SLIM counts as a reshape tool as well as a slim tool. That puts its seek text on the
        // live-progress path in the intensity listener.
        reshapeTool = currentToolType == EYE || currentToolType == NOSE || currentToolType == EYEBROW_RESHAPE || currentToolType == LIPS || currentToolType ==
                SLIM;

        if (fullPanelTool) restoreCoordVisible = !currentToolType.hasMode(TAB_MODE) && currentToolType != EYE_DOUBLE_LID && !reshapeTool || true;
        else restoreCoordVisible = manualPanelTool;

        Prefs.isUserPremium(this);
        premiumBadgeVisible = 1 != 0 || demoMode || !currentToolType.hasMode(PREMIUM_BADGE) ? false : true;
    }

    private void initFooterAndColorDialog() {
        premiumIcon = findViewById(R.id.footer_iv_premium);
        // The premium badge is shown only when updateToolFlags set premiumBadgeVisible. A purchase
        // result can hide it later in onActivityResult.
        if (premiumBadgeVisible) premiumIcon.setVisibility(View.VISIBLE);
        else premiumIcon.setVisibility(View.GONE);
        premiumIcon.setOnClickListener(this);

        colorDialog = new ColorPickerDialog(this);
        colorDialog.setupLayout();
        // The chosen color is applied when the picker closes, not while the user drags in it.
        // EYE_COLOR uses setColor with its second argument true. The other listed tools receive
        // the color only if they implement IntCallback. Types not listed ignore the picker.
        colorDialog.setOnDismissListener(dialog -> {
            applyImmersiveMode();
            int color = colorDialog.colorPicker.getColor();
            switch (currentToolType) {
                case EYE_COLOR:
                    ((EyeColorEffect) currentTool).setColor(color, true);
                    break;
                case EYE_LASH:
                case EYE_LINER:
                case EYE_SHADOW:
                case EYE_BROW:
                case FACE_SKIN:
                    if (currentTool instanceof IntCallback)
                        ((IntCallback) currentTool).applyInt(color);
                    break;
            }
        });

        canvasLabel = findViewById(R.id.canvas_label);
        canvasLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45f);

        // Tools start in auto mode. A later enterAutoMode call therefore returns at once until
        // exitManualMode has cleared the flag.
        autoMode = true;

        /* ****************** Slim ****************** */
        slimControlLayout = findViewById(R.id.toolSlimControl);
        // The slim controls are built for every tool but shown only for SLIM further down.
        slimFaceContainer = findViewById(R.id.llSlimFaceContainer);

        faceSlimPanel = new FaceSlimPanel(getBaseContext(), slimFaceContainer, this);
        faceSlimPanel.setUp();
        slimSeekBarLayout = findViewById(R.id.rlSlimSeekBarLayout);
        slimSeekBar = findViewById(R.id.toolSlimSeekBar);
        // The slim bar only updates the label while it is dragged. The chin or width amount
        // reaches the tool when the thumb is released, using the progress kept in progressValue.
        slimSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressValue = progress;
                progressText.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.info("onStartTrackingTouch2 progress %s", seekBar.getProgress());
                runOnUiThread(() -> {
                    ViewFader viewFadeInAnim = new ViewFader(progressText, 11);
                    viewFadeInAnim.setDuration(150);
                    viewFadeInAnim.setInterpolator(new OvershootInterpolator());
                    viewFadeInAnim.setReverse(true);
                    viewFadeInAnim.start();
                });
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                runOnUiThread(() -> {
                    ViewFader viewFadeInAnim = new ViewFader(progressText, 12);
                    viewFadeInAnim.setDuration(150);
                    viewFadeInAnim.setInterpolator(new AnticipateInterpolator());
                    viewFadeInAnim.setReverse(true);
                    viewFadeInAnim.start();
                });
                if (currentToolType == SLIM) {
                    // Maps 0..100 onto -0.5..0.5. For example, progress 30 gives 0.3 - 0.5 = -0.2
                    // and progress 55 gives 0.05. The value goes only to the target chosen by
                    // onChinSelected or onWidthSelected.
                    float progressValue = this.progressValue / 100.0f;
                    float slim = progressValue - 0.5f;
                    if (((SlimTool) currentTool).getTarget() == SlimTool.SlimTarget.SLIM_FACE_CHIN) {
                        slimChinAmount = slim;
                        ((SlimTool) currentTool).setChinAmount(slimChinAmount);
                    } else if (((SlimTool) currentTool).getTarget() == SlimTool.SlimTarget.SLIM_FACE_WIDTH) {
                        slimWidthAmount = slim;
                        ((SlimTool) currentTool).setWidthAmount(slimWidthAmount);
                    }
                }
            }
        });

        if (slimTool) {
            slimControlLayout.setVisibility(View.VISIBLE);
            faceSlimPanel.show();
            slimSeekBarLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow_left).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_arrow_right).setVisibility(View.INVISIBLE);
        } else {
            slimControlLayout.setVisibility(View.INVISIBLE);
            faceSlimPanel.hide();
            slimSeekBarLayout.setVisibility(View.INVISIBLE);
        }

        magicToolBar = findViewById(R.id.toolMagicBar);
        magicCreditLayout = findViewById(R.id.rl_magic_credit);
        creditLeftText = findViewById(R.id.tv_credit_left);
        magicUpgradeText = findViewById(R.id.tv_magic_upgrade);

        magicUpgradeText.setOnClickListener(this);

        if (!demoMode) {
            Prefs.isUserPremium(this);

            if (1 == 0) {
                magicUpgradeText.setVisibility(View.VISIBLE);
                int leftCredits = 10 - Prefs.getMagicUseTimes(this);
                String credits;

                try {
                    credits = getResources().getQuantityString(R.plurals.str_credit_left, leftCredits, leftCredits);
                } catch (Resources.NotFoundException e) {
                    credits = getString(R.string.str_credit_left, leftCredits);
                    Logger.warn("plurals: %s", e.getMessage());
                }

                creditLeftText.setText(credits);
            } else {
                magicUpgradeText.setVisibility(View.GONE);
                creditLeftText.setText(R.string.str_magic_filter);
            }
        } else {
            magicUpgradeText.setVisibility(View.GONE);
            creditLeftText.setText(R.string.str_magic_filter);
        }

        // The starting intensity is picked from the face area: 0.15 or more gives 65, 0.08 or more
        // gives 32, and anything smaller gives 13. For example, an area of 0.1 starts the bar at
        // 32. EYE_BROW and EYE_COLOR overwrite this further down.
        double faceSize = FaceState.getInstance().computeFaceArea();
        float percent;

        if (faceSize >= 0.15) percent = 65f;
        else if (faceSize >= 0.08) percent = 32f;
        else percent = 13f;

        controlBar.intensitySeekBar.setProgress(percent);

        if (currentToolType == MAGIC) {
            magicToolBar.setVisibility(View.VISIBLE);
            magicCreditLayout.setVisibility(View.VISIBLE);
        } else {
            magicToolBar.setVisibility(View.INVISIBLE);
            magicCreditLayout.setVisibility(View.INVISIBLE);
        }
        /* ****************** Footer ****************** */

        footerCaption = findViewById(R.id.footer_tv_caption);
        footerCaption.setText(filterModel.getLabel());
        progressText = findViewById(R.id.tv_progress);

        transparentCanvas = findViewById(R.id.tools_ui);

        // The filter tool bar draws brush feedback on the transparent canvas and is shared with
        // the canvas. startTool later wires it to each tool.
        filterToolsBar = new SeekBarPanel(getBaseContext(), findViewById(R.id.filter_tools), transparentCanvas, controlBar);
        // Reads the "FINGERSIZE_KEY" float extra. The intent must carry extras, or this call
        // throws a NullPointerException.
        filterToolsBar.setRadiusFromProgress(getIntent().getExtras().getFloat("FINGERSIZE_KEY"));
        userPhotoCanvas.setFilterToolsBar(filterToolsBar);
        // Builds a GPUImage only to see whether it throws IllegalStateException. If it does, the
        // error is logged and a toast names OpenGL ES 2.0. The instance is not kept.
        try {
            new GPUImage(getBaseContext());

        } catch (IllegalStateException e) {
            Logger.error(e);
            Toast.makeText(this, "OpenGL ES 2.0 is not supported on this phone.", Toast.LENGTH_LONG).show();
        }

        trailView = findViewById(R.id.trailView);

        // Manual-panel tools may pan the photo, while BLEMISH and BLUR lock movement so that drags
        // go to the tool.
        if (manualPanelTool) userPhotoCanvas.setLockMovement(false);
        if (currentToolType == BLEMISH || currentToolType == BLUR) userPhotoCanvas.setLockMovement(true);

        horSquareView = findViewById(R.id.ivMag);

        manualBarView = findViewById(R.id.manual_tool_bar);

        manualToolBarView = new ToolPanel(getBaseContext(), manualBarView, filterModel, this);
        manualToolBarView.setupButtons();
        // The manual tool panel is hidden for full-panel tools and for BLEMISH and BLUR, which use
        // the horizontal seek bar instead.
        if (fullPanelTool || currentToolType == BLEMISH || currentToolType == BLUR) {
            manualToolBarView.setPanelVisible(false);
        }


        ImageView arrowLeft = findViewById(R.id.iv_arrow_left);
        ImageView arrowRight = findViewById(R.id.iv_arrow_right);

        detailMenu = findViewById(R.id.toolSelectedDetailMenu);

        // The final argument is false only for MAGIC and STICKER.
        detailToolsBar = new FilterPanel(
                getBaseContext(),
                getWindowManager(),
                currentToolType,
                this,
                detailMenu,
                arrowLeft,
                arrowRight,
                currentToolType != MAGIC && currentToolType != STICKER
        );

        // Hides the list scroll arrows for the reshape family, EYE_BRIGHTEN and EYE_BAG.
        if (currentToolType == FACE_RESHAPE || currentToolType.hasMode(FACE_RESHAPE_MODE) || currentToolType == RESHAPE || currentToolType == EYE_BRIGHTEN || currentToolType == EYE_BAG) {
            Logger.debug("hideLeftAndRightArrows - mToolUsed %s", currentToolType);
            detailToolsBar.hideArrows();
        }

        // Posted so the list is filled after detailMenu is laid out. It reads swatches and
        // patternBitmaps, so loadToolTemplate must run before this method. Tab-mode tools show
        // swatches for FACE_SKIN and thumbnails otherwise. Other tools get thumbnails for
        // EYE_DOUBLE_LID and the color picker for the rest.
        detailMenu.post(() -> {
            if (currentToolType.hasMode(TAB_MODE)) {
                if (currentToolType == FACE_SKIN) detailToolsBar.setColorItems(swatches);
                else detailToolsBar.setBitmapItems(patternBitmaps, 1);
            } else {
                if (currentToolType == EYE_DOUBLE_LID) detailToolsBar.setBitmapItems(patternBitmaps, 1);
                else detailToolsBar.initColorPicker();
            }
        });

        /* ****************** Magic ****************** */
        findViewById(R.id.hrv_magic).post(() -> {
            // Built only after hrv_magic is laid out. It shares the arrow views with the detail
            // list, and its last argument is true only for MAGIC.
            filterListController = new FilterListController(this, getWindowManager(), findViewById(R.id
                    .hrv_magic), this, arrowLeft, arrowRight, currentToolType == MAGIC);
            filterListController.setUp();
        });

        userPhotoCanvas.setDetailToolsBar(detailToolsBar);

        new DetailToolsBinder(detailToolsBar);

        tabLayout = findViewById(R.id.layout_detail_tab);
        tabRecycler = findViewById(R.id.hrv_tabs);
        detailTab1Text = findViewById(R.id.tv_detail_tab1);
        detailTab2Text = findViewById(R.id.tv_detail_tab2);

        detailTab1Text.setClickable(true);
        detailTab2Text.setClickable(true);


        detailTab1Text.setOnClickListener(this);
        detailTab2Text.setOnClickListener(this);

        // Styles tab 1 as selected without the tool side effects of selectDetailTab.
        selectDetailTabState(1);

        userPhotoCanvas.setTabBar(tabLayout);
        userPhotoCanvas.setIntensityLayout(findViewById(R.id.rl_intensity_layout));
        intensitySeekBar = findViewById(R.id.sb_intensity);
        horizontalSeekBar = findViewById(R.id.toolHSeekBar);

        // Tool-specific starting positions: EYE_BRIGHTEN 70, EYE_BAG 10 when FaceState landmark
        // flag 0 is set, and BLUR or BLEMISH each at their tool's MAX_PROGRESS.
        if (currentToolType == EYE_BRIGHTEN) horizontalSeekBar.setProgress(70);

        if (currentToolType == EYE_BAG && FaceState.getInstance().landmarkFlags[0])
            horizontalSeekBar.setProgress(10);

        if (currentToolType == BLUR) {
            horizontalSeekBar.setProgress(BlurTool.MAX_PROGRESS);
            controlBar.showRestoreCoord();
        } else if (currentToolType == BLEMISH) {
            horizontalSeekBar.setProgress(CloneStampTool.MAX_PROGRESS);
        }

        // When FaceState landmark flag 5 is set, SLIM starts at progress 55. Both amounts are set
        // to 0.05 to match, since 55 / 100 - 0.5 = 0.05.
        if (currentToolType == SLIM && FaceState.getInstance().landmarkFlags[5]) {
            slimSeekBar.setProgress(55);
            slimChinAmount = 0.05f;
            slimWidthAmount = 0.05f;
        }

        // Horizontal bar shared by BLEMISH, BLUR, EYE_BRIGHTEN and EYE_BAG. BLEMISH and BLUR take
        // quality live while the thumb moves. The eye effects receive a strength only when the
        // thumb is released.
        horizontalSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            int progressValue;

            @Override
            public void onSeeking(SeekParams seekParams) {
                int progress = seekParams.progress;
                IndicatorSeekBar seekBar = seekParams.seekBar;
                Logger.debug("seekBar progress_log4: %s", progress);

                // Tools with SEEKBAR_LOWER_BOUND snap a position below 5 back up to 5.
                if (currentToolType.hasMode(SEEKBAR_LOWER_BOUND) && progress < 5) seekBar.setProgress(5);

                progressValue = progress;

                // For BLEMISH and BLUR the label is not updated. The position goes straight to the
                // tool as its quality.
                if (currentToolType == BLEMISH || currentToolType == BLUR) {
                    currentTool.setQuality(seekBar.getProgress());
                } else {
                    progressText.setText(String.valueOf(seekBar.getProgress()));
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                Logger.info("onStartTrackingTouch3 progress %s", seekBar.getProgress());
                runOnUiThread(() -> {
                    ViewFader viewFadeInAnim = new ViewFader(progressText, 11);
                    viewFadeInAnim.setDuration(150);
                    viewFadeInAnim.setInterpolator(new OvershootInterpolator());
                    viewFadeInAnim.setReverse(true);
                    viewFadeInAnim.start();
                });
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                Logger.info("onStopTrackingTouch progress %s", seekBar.getProgress());
                runOnUiThread(() -> {
                    ViewFader viewFadeInAnim = new ViewFader(progressText, 12);
                    viewFadeInAnim.setDuration(150);
                    viewFadeInAnim.setInterpolator(new AnticipateInterpolator());
                    viewFadeInAnim.setReverse(true);
                    viewFadeInAnim.start();
                });
                // Strength is the last seek position divided by 100. For example, 70 gives 0.7 for
                // EYE_BRIGHTEN. BLEMISH and BLUR do nothing here because they already took quality
                // while seeking.
                eyeEffectStrength = this.progressValue / 100.0f;
                if (currentToolType == EYE_BRIGHTEN) {
                    ((EyeBrightenEffect) currentTool).setStrength(eyeEffectStrength);
                } else if (currentToolType == EYE_BAG) {
                    ((EyeBagTool) currentTool).setStrength(eyeEffectStrength);
                } else if (currentToolType == BLEMISH) {
                } else if (currentToolType == BLUR) {
                    Logger.info("onStopTrackingTouch BLUR");
                }
            }
        });

        horizontalSeekBarLayout = findViewById(R.id.toolHSeekBarLayout);
        userPhotoCanvas.setHorizontalSeekBarLayout(horizontalSeekBarLayout);
        manualLayout = findViewById(R.id.rl_manual_layout);

        // Tools without tabs have no tab row, so the seek and manual layouts are resized by fixed
        // height percentages.
        if (!currentToolType.hasMode(TAB_MODE)) {
            ViewHelper.setHeightPercent(horizontalSeekBarLayout, 0.75f);
            ViewHelper.setHeightPercent(manualLayout, 0.75f);
            ViewHelper.setHeightPercent(manualBarView, 0.5133333f);
        }

        // EYE_BROW shows its tab 1 value (75) and keeps 50 for tab 2. EYE_COLOR shows its
        // secondary value (30).
        if (currentToolType == EYE_BROW) {
            primaryProgress = 75;
            secondaryProgress = 50;
            controlBar.intensitySeekBar.setProgress(primaryProgress);
        } else if (currentToolType == EYE_COLOR) {
            primaryProgress = 0;
            secondaryProgress = 30;
            controlBar.intensitySeekBar.setProgress(secondaryProgress);
        }

        // Tab-mode tools with at least two labels use the two text tabs. With fewer labels,
        // FACE_RESHAPE_MODE tools switch to the scrolling special reshape tabs. Any other tab-mode
        // tool then keeps the unchanged text tabs.
        if (currentToolType.hasMode(TAB_MODE)) {
            Logger.debug("mToolUsed is %s", currentToolType);
            final ArrayList<String> strings = ToolTabs.getTabLabels(this, currentToolType);

            if (strings.size() >= 2) {
                detailTab1Text.setText(strings.get(0));
                detailTab2Text.setText(strings.get(1));
            } else {
                if (currentToolType.hasMode(FACE_RESHAPE_MODE)) {
                    Logger.debug("FACE_RESHAPE mToolUsed - NOSE/EYE/EYEBROW_RESHAPE/LIPS/SLIM");
                    setupSpecialReshapeTabs();
                }
            }
        }

        blemishGuideText = findViewById(R.id.tv_blemish_guide);
        if (currentToolType == BLEMISH) blemishGuideText.setVisibility(View.VISIBLE);
        moveGuideLayout = findViewById(R.id.prl_move_guide);

        doneButton = findViewById(R.id.footer_ib_done);
        cancelButton = findViewById(R.id.footer_ib_cancel);

        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        doneButton.setOnLongClickListener(v -> {
            ViewHelper.showHintToast(v, getString(R.string.apply), ToolActivity.this);
            return true;
        });
        cancelButton.setOnLongClickListener(v -> {
            ViewHelper.showHintToast(v, getString(R.string.cancel), ToolActivity.this);
            return true;
        });

        // The sticker layer is looked up for every tool but shown and wired only for STICKER.
        stickerView = findViewById(R.id.vw_sticker_pan);
        // In sticker mode the photo canvas is disabled and its FaceState zoom state is reset to
        // the -1 sentinels, so touches land on the sticker layer. The sticker list then comes from
        // the network.
        if (this.currentToolType == STICKER) {
            stickerView.setVisibility(View.VISIBLE);
            // Touching the sticker area hides the sticker grid if it is open. Any exception while
            // doing so is logged and ignored.
            stickerView.setOnStickerAreaTouchListener(() -> {
                try {
                    View gridStickerView = findViewById(R.id.grid_sticker_list);
                    if (gridStickerView.getVisibility() == View.VISIBLE)
                        gridStickerView.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    Logger.error(e);
                }
            });
            findViewById(R.id.rl_sticker_container).setVisibility(View.VISIBLE);

            findViewById(R.id.prl_toolSelectedDetailMenu).setVisibility(View.GONE);
            ((TouchImageView) userPhotoCanvas).setEnabled(false);
            FaceState.getInstance().scale = -1;
            FaceState.getInstance().touchPoint.set(-1, -1);
            ((TouchImageView) userPhotoCanvas).isBusy = false;
            userPhotoCanvas.hideToolsBar();

            // Already on the UI thread here, so this runs loadRemoteStickers at once, before this
            // method returns.
            runOnUiThread(this::loadRemoteStickers);
        }
    }

    private int showcasePadding;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("ToolActivity onActivityResult_requestCode %s", requestCode);

        // When FaceState.hasMakeup is set, every result ends the tool by pressing done.
        // showShowcase takes the same shortcut.
        if (FaceState.getInstance().hasMakeup) {
            Logger.debug("test2 ToolActivity g_skipTutorial true! requestCode %s", "ShowCaseUtils.FINISH_REQUEST_CODE");
            doneButton.performClick();
        } else {
            // 101 is the request code showShowcase uses for the restore tutorial. A synthetic
            // press on the restore view shows the original image, and a release 500 ms later
            // brings the edit back, so the user sees the comparison once.
            if (requestCode == 101) {
                if (controlBar != null) {
                    // Both events use the view's own x and y as coordinates and carry no meta
                    // state.
                    long downTime = SystemClock.uptimeMillis();
                    long eventTime = SystemClock.uptimeMillis() + 100;
                    View view = controlBar.getRestoreView();
                    MotionEvent motionEventDown = MotionEvent.obtain(
                            downTime, eventTime,
                            MotionEvent.ACTION_DOWN,
                            view.getX(),
                            view.getY(),
                            0
                    );
                    view.dispatchTouchEvent(motionEventDown);

                    AnalyticsEvents.logCompareTutorial(this);

                    new Handler().postDelayed(() -> {
                        MotionEvent motionEventUp = MotionEvent.obtain(
                                SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100,
                                MotionEvent.ACTION_UP,
                                view.getX(),
                                view.getY(),
                                0
                        );
                        view.dispatchTouchEvent(motionEventUp);
                    }, 500);
                }
            } else if (requestCode == 5) {
                // Result of request 5, handled only on RESULT_OK. "save_once" means save this time
                // without a purchase. If done had been pressed, pendingSave makes the next focus
                // change save. "purchased" either repeats the done press or hides the premium
                // badge.
                if (resultCode == RESULT_OK) {
                    boolean isUserTemporaryPremium = data.getBooleanExtra("save_once", false);
                    boolean isUserPremium = data.getBooleanExtra("purchased", false);

                    if (isUserTemporaryPremium) {
                        pendingSave = doneClicked;
                    } else {
                        if (isUserPremium) {
                            if (doneClicked) {
                                doneButton.performClick();
                            } else {
                                premiumBadgeVisible = false;
                                premiumIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if (requestCode == 102) {
                // 102 is the request code of the done tutorial, so finishing it applies the edit.
                if (doneButton != null) {
                    doneButton.performClick();
                    AnalyticsEvents.logAcceptChangeTutorial(this);
                }
            }
        }
    }

    private void loadToolTemplate() {
        templateKey = ToolTemplates.getTemplateKey(currentToolType);
        // An empty key means the tool has no template, and both lists then stay as they are.
        // getTemplateKey must not return null, because equals is called on its result.
        if (!templateKey.equals("")) {
            loadPatternInfo();
            loadPatternBitmaps();
        }
    }

    /**
     * Only logs an analytics event for the active tool and does not change any bitmap. The cases
     * read currentTool.toolType, not currentToolType.
     */
    private void applyCurrentToolEdit() {
        // Track per tool
        switch (currentTool.toolType) {
            case LIP_COLOR:
                AnalyticsEvents.logLipColor(ToolActivity.this);
                break;
            case EYE_COLOR:
                AnalyticsEvents.logEyeColor(ToolActivity.this);
                break;
            case EYE_LASH:
                AnalyticsEvents.logEyeLashes(ToolActivity.this);
                break;
            case EYE_LINER:
                AnalyticsEvents.logEyeLiner(ToolActivity.this);
                break;
            case EYE_SHADOW:
                AnalyticsEvents.logEyeShadow(ToolActivity.this);
                break;
            case EYE_DOUBLE_LID:
                AnalyticsEvents.logEyeLid(ToolActivity.this);
                break;
            case EYE_BROW:
                AnalyticsEvents.logEyeBrows(ToolActivity.this);
                break;
            case SMOOTH:
                // The reported amount is zoom in auto mode and offset in manual mode, times 100
                // and truncated. For example, a zoom of 0.42 logs 42.
                AnalyticsEvents.logSmooth(ToolActivity.this, autoMode, (int) ((autoMode ? currentTool.getZoom() : currentTool.getOffset()) * 100));
                break;
            case BLEMISH:
                AnalyticsEvents.logBlemish(ToolActivity.this);
                break;
            case DETAILS_FILTER:
                AnalyticsEvents.logSharpen(ToolActivity.this, autoMode, (int) ((autoMode ? currentTool.getZoom() : currentTool.getOffset()) * 100));
                break;
            case RESHAPE:
                AnalyticsEvents.logReshape(ToolActivity.this);
                break;
            case EYE_SCALE:
                AnalyticsEvents.logEyeScale(ToolActivity.this, autoMode, (int) ((autoMode ? currentTool.getZoom() : currentTool.getOffset()) * 100));
                break;
            case TEETH_WHITENING_MANUAL:
                AnalyticsEvents.logWhitten(ToolActivity.this, autoMode, (int) ((autoMode ? currentTool.getZoom() : currentTool.getOffset()) * 100));
                break;
            case BLUR:
                AnalyticsEvents.logBlur(ToolActivity.this);
                break;
            case EYE_BAG:
                AnalyticsEvents.logEyeBag(ToolActivity.this, (int) (((EyeBagTool) currentTool).strength * 100));
                break;
            case EYE_BRIGHTEN:
                AnalyticsEvents.logBrightenEyes(ToolActivity.this, (int) (((EyeBrightenEffect) currentTool).strength * 100));
                break;
            // Adds the 0.5 back to each slim amount, so the values match seek bar positions. For
            // example, -0.2 is logged as 30.
            case SLIM:
                AnalyticsEvents.logSlim(ToolActivity.this,
                        (int) ((((SlimTool) currentTool).getChinAmount() + 0.5f) * 100),
                        (int) ((((SlimTool) currentTool).getWidthAmount() + 0.5f) * 100));
                break;
            case MAGIC:
                AnalyticsEvents.logMagic(ToolActivity.this, (int) (((SmoothTool2) currentTool).strength * 100));
                break;
            case NOSE:
                AnalyticsEvents.logNoseReshape(this);
                break;
            case EYE:
                AnalyticsEvents.logEyeReshape(this);
                break;
            case EYEBROW_RESHAPE:
                AnalyticsEvents.logEyebrowReshape(this);
                break;
            case LIPS:
                AnalyticsEvents.logLipsReshape(this);
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so its only way out is OK. OK runs cancelAndExit, which has
     * no effect while onBackPressed is still refusing.
     */
    private void showStickerAlertDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.alert_sticker_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.str_ok, (dialogInterface, i) -> runOnUiThread(this::cancelAndExit)
                ).show();
    }

    @Override
    public void onApplyClicked() {
        // Commits the pending clone-stamp patch, stops the apply-button pulse and switches the
        // guide text back to the drag hint.
        if (currentTool != null && currentTool.toolType == BLEMISH) {
            ((CloneStampTool) currentTool).applyEdit();
            if (pulseAnimation != null) {
                controlBar.hideApplyButton();
                pulseAnimation.stop(true);
            }
            blemishGuideText.setText(R.string.str_blemish_guide_drag);
        }
    }

    void updateBlemishPulse() {
        // Restarts the infinite pulse on the apply button while a blemish patch is pending and the
        // last change did not come from undo or redo. Any running pulse is stopped first, so
        // pulses never stack. In every other case the apply button is hidden.
        if (currentToolType == BLEMISH && !blemishDragging) {
            if (pulseAnimation != null) pulseAnimation.stop(true);

            Button target = controlBar.applyButton;

            pulseAnimation = YoYo.with(Techniques.Pulse)
                    .duration(1200)
                    .repeat(YoYo.INFINITE)
                    .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .playOn(target);
        } else {
            if (pulseAnimation != null) pulseAnimation.stop(true);
            controlBar.hideApplyButton();
        }
    }

    @Override
    public void onHelpRequested() {
        HelpDialogsFactory.show(this, filterModel, false, true);
    }

    protected void loadToolInfo() {
        filterModel = FilterModel.create(this, currentToolType);
    }

    protected void readToolFromIntent() {
        currentToolType = (ToolType) getIntent().getExtras().getSerializable("TOOL_KEY");
    }

    public void recycleBitmaps() {
        if (editedBitmap != null && !editedBitmap.isRecycled()) {
            editedBitmap.recycle();
            editedBitmap = null;
        }
        if (compareBitmap != null && !compareBitmap.isRecycled()) {
            compareBitmap.recycle();
            compareBitmap = null;
        }
        System.gc();
    }

    @Override
    public void onChinSelected() {
        // Moves the slim bar to the remembered chin amount before retargeting the tool. For
        // example, 0.25 becomes (0.25 + 0.5) * 100 = 75. The next release then writes to the chin.
        if (currentToolType == SLIM) {
            slimSeekBar.setProgress((int) ((slimChinAmount + 0.5f) * 100f));
            ((SlimTool) currentTool).setTarget(SlimTool.SlimTarget.SLIM_FACE_CHIN);
        }
    }

    @Override
    public void onWidthSelected() {
        if (currentToolType == SLIM) {
            slimSeekBar.setProgress((int) ((slimWidthAmount + 0.5f) * 100f));
            ((SlimTool) currentTool).setTarget(SlimTool.SlimTarget.SLIM_FACE_WIDTH);
        }
    }

    /**
     * Picks the starting pattern and color for each pattern tool. It runs after startTool, because
     * it casts currentTool to the class for currentToolType. The fixed indexes assume the parsed
     * template produced at least that many patterns and swatches. If it did not, get throws
     * IndexOutOfBoundsException.
     */
    public void applyDefaultPattern() {
        int i = 1;
        switch (currentToolType) {
            case LIP_COLOR:
                // Lip color uses the resource color lip_color6, not a swatch, and label 0 is
                // selected.
                detailToolsBar.setSelectedPattern(6);
                detailToolsBar.setSelectedLabel(0);
                ((LipColorTool) currentTool).applyInt(ContextCompat.getColor(this, R.color.lip_color6));
                break;
            case EYE_COLOR: {
                detailToolsBar.setSelectedPattern(4);
                // Chooses the swatch whose label equals the color name of pattern 4's first mask.
                // The loop skips placeholder 0, and if several swatches match, the last one wins.
                // If none matches, label 1 is selected while selectedColor keeps its earlier
                // value.
                String label = patternInfos.get(4).getMaskInfoList().get(0).getColorName();
                int tobeSelected = 1;
                for (; i < swatches.size(); i++) {
                    if (swatches.get(i).getLabel().equals(label)) {
                        selectedColor = swatches.get(i).getColor();
                        tobeSelected = i;
                    }
                }
                detailToolsBar.setSelectedLabel(tobeSelected);
                ((EyeColorEffect) currentTool).setColor(selectedColor, false);
                ((EyeColorEffect) currentTool).setPattern(patternInfos.get(4));
                break;
            }
            case EYE_LASH:
                detailToolsBar.setSelectedPattern(4);
                detailToolsBar.setSelectedLabel(1);
                ((EyeLashEffect) currentTool).setPattern(patternInfos.get(4));
                selectedColor = swatches.get(1).getColor();
                ((EyeLashEffect) currentTool).applyInt(selectedColor);
                break;
            case EYE_LINER:
                detailToolsBar.setSelectedPattern(3);
                detailToolsBar.setSelectedLabel(1);
                ((EyeLinerEffect) currentTool).setPattern(patternInfos.get(3));
                selectedColor = swatches.get(1).getColor();
                ((EyeLinerEffect) currentTool).applyInt(selectedColor);
                break;
            case EYE_SHADOW:
                detailToolsBar.setSelectedPattern(1);
                detailToolsBar.setSelectedLabel(1);
                ((EyeShadowTool) currentTool).setPattern(patternInfos.get(1));
                selectedColor = swatches.get(1).getColor();
                ((EyeShadowTool) currentTool).applyInt(selectedColor);
                break;
            case EYE_DOUBLE_LID:
                detailToolsBar.setSelectedPattern(1);
                ((EyeDoubleLidEffect) currentTool).setPattern(patternInfos.get(1));
                break;
            case FACE_SKIN:
                detailToolsBar.setSelectedLabel(5);
                selectedColor = swatches.get(5).getColor();
                ((SkinTool) currentTool).applyInt(selectedColor);
                break;
            default:
                break;
        }
    }

    public void applyToolToPreview() {
        // Synchronous whole-image pass on the caller's thread. It does nothing without a compare
        // image, a tool or OpenCV.
        if (compareBitmap != null && currentTool != null && openCvReady) {
            try {
                Bitmap processedToolBitmap = currentTool.process(editedBitmap);
                // When the tool returns a new bitmap, setEditedBitmap keeps a copy of it, so the
                // returned bitmap can be recycled at once.
                if (editedBitmap != processedToolBitmap) {
                    setEditedBitmap(processedToolBitmap);
                    processedToolBitmap.recycle();
                    userPhotoCanvas.setImageBitmap(editedBitmap);
                    userPhotoCanvas.hideToolsBar();
                }
                // Tools reporting isSupported are redrawn even when they changed editedBitmap in
                // place and returned the same object.
                if (currentTool.isSupported()) {
                    userPhotoCanvas.setImageBitmap(editedBitmap);
                    userPhotoCanvas.hideToolsBar();
                }

                if (previewRectListener != null) previewRectListener.onRectUpdated(null);
            } catch (IllegalStateException | InvalidParameterException e) {
                Logger.error(e);
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            } catch (OutOfMemoryError e) {
                // Running out of memory is turned into an IllegalStateException for the caller.
                // Illegal state and invalid parameter errors are shown as a toast instead.
                Logger.error(e);
                System.gc();
                throw new IllegalStateException("Cannot save image, not enough memory.");
            }
        }
    }

    public void applyToolWithRect() {
        if (compareBitmap != null && currentTool != null && openCvReady) {
            // Same as applyToolToPreview but through processRegion over the full frame. Exceptions
            // are not caught here.
            Rect rect = new Rect(0, 0, compareBitmap.getWidth(), compareBitmap.getHeight());
            Bitmap processedToolBitmap = currentTool.processRegion(editedBitmap, rect);
            if (editedBitmap != processedToolBitmap) {
                setEditedBitmap(processedToolBitmap);
                processedToolBitmap.recycle();
                userPhotoCanvas.setImageBitmap(editedBitmap);
                userPhotoCanvas.hideToolsBar();
            }
            if (currentTool.isSupported()) {
                userPhotoCanvas.setImageBitmap(editedBitmap);
                userPhotoCanvas.hideToolsBar();
            }
            if (previewRectListener != null) previewRectListener.onRectUpdated(null);
        }
        System.gc();
    }

    void refreshToolbarState() {
        if (currentToolType.hasMode(TAB_MODE)) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        controlBar.showRootView();

        // Full-panel tools other than BLEMISH and BLUR get the detail list and the filter bar. The
        // canvas tool bar is skipped for tools that work from landmarks or stickers. Every other
        // tool has both lists hidden and the canvas view reset.
        if (fullPanelTool && currentToolType != BLEMISH && currentToolType != BLUR) {
            detailToolsBar.show();
            filterToolsBar.show();
            if (currentToolType != EYE_BAG &&
                    currentToolType != EYE_BRIGHTEN &&
                    currentToolType != EYE_RED &&
                    currentToolType != SLIM &&
                    currentToolType != STICKER

                    ) {
                userPhotoCanvas.showToolsBar();
            }

        } else {
            filterToolsBar.hide();
            detailToolsBar.hide();
            userPhotoCanvas.resetView();
        }
        // The horizontal bar replaces the detail list for these four tools. For all other tools it
        // stays invisible but still takes space.
        if (currentToolType == EYE_BAG || currentToolType == EYE_BRIGHTEN || currentToolType == BLUR || currentToolType == BLEMISH) {
            horizontalSeekBarLayout.setVisibility(View.VISIBLE);
            detailToolsBar.hide();
        } else {
            horizontalSeekBarLayout.setVisibility(View.INVISIBLE);
        }

        // Manual-panel tools keep their panel hidden until exitManualMode shows it.
        if (manualPanelTool) {
            manualToolBarView.setPanelVisible(false);
        } else {
            filterToolsBar.show();
            if (!fullPanelTool && currentToolType != BLEMISH && currentToolType != BLUR) {
                userPhotoCanvas.showToolsBar();
            }
        }

        // Tools that are not full-panel start the intensity bar at the tool's offset times 100, so
        // currentTool must be non-null here. Reshape tools then override this with 50.
        if (!fullPanelTool) {
            intensitySeekBar.setProgress((int) (currentTool.getOffset() * 100));
        }

        if (currentToolType.hasMode(FACE_RESHAPE_MODE)) {
            intensitySeekBar.setProgress(50);
        }

        bottomToolbar.setAlpha(1.0f);

        // Without a detected face, these three tools open on tab 2. The restore button is also
        // kept hidden for the first preview, since restoreCoordVisible is checked once in
        // applyPreviewRect.
        if (FaceState.getInstance().getFaceCount() <= 0 && (currentToolType == TEETH_WHITENING_MANUAL || currentToolType == SMOOTH || currentToolType == DETAILS_FILTER)) {
            selectDetailTab(2);
            restoreCoordVisible = false;
        }

        if (currentToolType.hasMode(FACE_TUNE_MODE)) controlBar.setLandmarkMode(true);
    }

    public void finishWithAnimation() {
        ViewAnimations.fadeOut(bottomToolbar);

        // finish runs 250 ms later, after the fade, on the UI thread, and stops the FaceState face
        // tracker first if there is one.
        new Handler().postDelayed(() -> runOnUiThread(() -> {
            if (FaceState.getInstance().faceTracker != null) FaceState.getInstance().faceTracker.stop();
            finish();
        }), 250);

        // BLEMISH slides the control bar down by 5% of the screen height, the reverse of the lift
        // done in showBottomPanel.
        if (currentToolType == BLEMISH) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float screenHeight = metrics.heightPixels;
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, screenHeight * 0.05f);
            animation.setDuration(150);
            animation.setFillAfter(true);
            controlBarLayout.setAnimation(animation);
            controlBarLayout.animate();
        }
    }

    public void showBottomPanel() {

        // Slides the bottom toolbar up from one toolbar height below into place over 250 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, bottomToolbar.getHeight(), 0);

        animation.setDuration(250);  // animation duration
        animation.setFillAfter(true);
        bottomToolbar.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end of the slide, the first-time help for this tool type is shown once.
                // Tools with a manual panel get it from exitManualMode instead.
                if (!Prefs.isFlagSet(ToolActivity.this, currentToolType) && !manualPanelTool) {
                    new Thread(() -> {
                        // A new thread polls toolInitialized every 10 ms, so the help dialog
                        // cannot appear before the first preview has finished.
                        do {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                Logger.error(e);
                            }
                        } while (!toolInitialized);
                        runOnUiThread(() -> {
                            HelpDialogsFactory.show(ToolActivity.this, filterModel, true, false);
                            Prefs.setFlag(ToolActivity.this, currentToolType);
                        });
                    }).start();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomToolbar.animate();
        controlBarLayout.setAlpha(1.0f);

        // BLEMISH lifts the control bar by 5% of the screen. When that ends the animation is
        // cleared and a 30% bottom margin (5 + 25) is set, so the bar keeps the lifted position.
        if (currentToolType == BLEMISH) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float screenHeight = metrics.heightPixels;
            TranslateAnimation translateDown = new TranslateAnimation(0, 0, 0, screenHeight * -0.05f);
            translateDown.setDuration(200);
            translateDown.setFillAfter(true);
            controlBarLayout.setAnimation(translateDown);
            translateDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    controlBarLayout.clearAnimation();
                    // Inside the BLEMISH branch this is always 5, so the margin is always 30%.
                    float bottomMarginPercent = currentToolType == BLEMISH ? 5f : 0f;
                    controlBarLayout.setLayoutParams(ViewHelper.setBottomMarginPercent(bottomMarginPercent + 25f, controlBarLayout));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            controlBarLayout.animate();
        }
        System.gc();
    }

    public void startTool(ToolType type) {
        // A new tool is built only for a different type. Calling startTool again with the same
        // type just rewires the canvas.
        if (currentTool == null || currentTool.toolType != type) {
            currentTool = createTool(type);

            Logger.debug("startTool - mCurrentTool %s", currentTool);
            // createTool returns null on an unknown type or out of memory. Leaving here keeps the
            // old canvas tool, while currentTool is now null.
            if (currentTool == null) return;

            // release is called on the new tool before it is handed to the filter bar.
            currentTool.release();
            filterToolsBar.setup(currentTool);
            filterToolsBar.setListener(currentTool.getListener());
        }

        // Refreshed on every call, so the shared magnifier reference always points at this
        // activity's view.
        FaceState.getInstance().horSquareView = horSquareView;

        if (currentTool != null) {
            userPhotoCanvas.setToolTouchListener(currentTool.getTouchListener());
            userPhotoCanvas.setTool(currentTool);
        } else {
            userPhotoCanvas.setToolTouchListener(null);
            userPhotoCanvas.setTool(null);
        }
    }

    /**
     * Stream-parses the bundled template XML. Only elements inside the element named by
     * templateKey fill patternInfos, maskInfoList and swatches. The current pattern's code,
     * thumbnail and color are kept across parser events and combined when the pattern's end tag
     * arrives. Attributes are read by position, so the attribute order in the XML is part of the
     * format. Any exception stops parsing and is only logged.
     */
    void loadPatternInfo() {
        AssetManager assetManager = getAssets();
        patternInfos.clear();
        try {
            ArrayList<MaskInfo> maskInfoList = new ArrayList<>();
            // Opened from the app's assets under the talmenia folder and decoded as UTF-8.
            InputStream inputStream = assetManager.open("talmenia/talmenia_template.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            int eventType = -1;
            String code = "", thumbnail = "";
            int color = 1;
            int tag = 0;
            parser.setInput(inputStream, "UTF-8");
            eventType = parser.getEventType();

            // tag records which element was opened last: 2 template, 0 pattern, 1 mask, 4 palette,
            // 3 color, 5 anything else. Only 3 is read, so the TEXT event is parsed as a color
            // only directly after a color start tag.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String startTagName = parser.getName();
                        // The matching template element sets insideTemplateTag. Elements with the
                        // same names outside it are ignored.
                        if (startTagName.equals(templateKey)) {
                            insideTemplateTag = true;
                            tag = 2;
                        } else if (startTagName.equals("pattern")) {
                            if (insideTemplateTag) {
                                code = parser.getAttributeValue(0);
                                thumbnail = parser.getAttributeValue(1);
                                // For lip color the pattern's own third attribute holds its color,
                                // parsed in the same way as color elements.
                                if (templateKey.equals("lip_color")) {
                                    String colorText = parser.getAttributeValue(2);
                                    // Only text containing "00" is parsed. Its first "00" is
                                    // replaced by "ff" and "#" is put in front. For example,
                                    // 00abcdef becomes #ffabcdef, a fully opaque color.
                                    if (colorText.contains("00"))
                                        color = Color.parseColor("#" + colorText.replaceFirst("00", "ff"));
                                }
                            }
                            tag = 0;
                        } else if (startTagName.equals("mask")) {
                            if (insideTemplateTag) {
                                int maskLayout = -1;
                                // Picks the mask attribute layout from the template key. Any other
                                // key reads the start, end, center and size layout in the default
                                // branch.
                                switch (templateKey) {
                                    case "eye_brow":
                                        maskLayout = 1;
                                        break;
                                    case "eye_wear":
                                        maskLayout = 3;
                                        break;
                                    case "hat":
                                        maskLayout = 2;
                                        break;
                                    case "necklace":
                                        maskLayout = 4;
                                        break;
                                    case "eye_contact":
                                        maskLayout = 0;
                                        break;
                                }
                                switch (maskLayout) {
                                    case 0:
                                        String description_contact = parser.getAttributeValue(0);
                                        String icon_url = parser.getAttributeValue(1);
                                        String name_contact = parser.getAttributeValue(2);
                                        MaskInfo maskInfo_contact = new MaskInfo();
                                        maskInfo_contact.setDescription(description_contact);
                                        maskInfo_contact.setIconUrl(icon_url);
                                        maskInfo_contact.setName(name_contact);
                                        maskInfoList.add(maskInfo_contact);
                                        break;
                                    case 1:
                                        String innerPoint = parser.getAttributeValue(0);
                                        String outerPoint = parser.getAttributeValue(1);
                                        String cornerPoint = parser.getAttributeValue(2);
                                        String edgePoint = parser.getAttributeValue(3);
                                        String pivotPoint = parser.getAttributeValue(4);
                                        String handlePoint = parser.getAttributeValue(5);
                                        String labelPoint = parser.getAttributeValue(6);
                                        String tipPoint = parser.getAttributeValue(7);
                                        String markPoint = parser.getAttributeValue(8);
                                        String description_brow = parser.getAttributeValue(9);
                                        String code_brow = parser.getAttributeValue(10);
                                        MaskInfo maskInfo_brow = new MaskInfo();
                                        maskInfo_brow.setInnerPoint(ToolActivity.this.parsePoint(innerPoint));
                                        maskInfo_brow.setOuterPoint(ToolActivity.this.parsePoint(outerPoint));
                                        maskInfo_brow.setCornerPoint(ToolActivity.this.parsePoint(cornerPoint));
                                        maskInfo_brow.setEdgePoint(ToolActivity.this.parsePoint(edgePoint));
                                        maskInfo_brow.setPivotPoint(ToolActivity.this.parsePoint(pivotPoint));
                                        maskInfo_brow.setHandlePoint(ToolActivity.this.parsePoint(handlePoint));
                                        maskInfo_brow.setLabelPoint(ToolActivity.this.parsePoint(labelPoint));
                                        maskInfo_brow.setTipPoint(ToolActivity.this.parsePoint(tipPoint));
                                        maskInfo_brow.setMarkPoint(ToolActivity.this.parsePoint(markPoint));
                                        maskInfo_brow.setDescription(description_brow);
                                        maskInfo_brow.setCode(code_brow);
                                        maskInfoList.add(maskInfo_brow);
                                        break;
                                    case 2:
                                        String name_hat = parser.getAttributeValue(2);
                                        String offsetPoint_hat = parser.getAttributeValue(0);
                                        String anchorPoint_hat = parser.getAttributeValue(1);
                                        MaskInfo maskInfo_hat = new MaskInfo();
                                        maskInfo_hat.setOffsetPoint(ToolActivity.this.parsePoint(offsetPoint_hat));
                                        maskInfo_hat.setAnchorPoint(ToolActivity.this.parsePoint(anchorPoint_hat));
                                        maskInfo_hat.setDescription(name_hat);
                                        maskInfoList.add(maskInfo_hat);
                                        break;
                                    case 3:
                                        String description_wear = parser.getAttributeValue(0);
                                        String offsetPoint_wear = parser.getAttributeValue(1);
                                        String anchorPoint_wear = parser.getAttributeValue(2);
                                        String opacity_wear = parser.getAttributeValue(3);
                                        MaskInfo maskInfo_wear = new MaskInfo();
                                        maskInfo_wear.setOffsetPoint(ToolActivity.this.parsePoint(offsetPoint_wear));
                                        maskInfo_wear.setAnchorPoint(ToolActivity.this.parsePoint(anchorPoint_wear));
                                        maskInfo_wear.setOpacity(Integer.parseInt(opacity_wear));
                                        maskInfo_wear.setDescription(description_wear);
                                        maskInfoList.add(maskInfo_wear);
                                        break;
                                    case 4:
                                        String description_necklace = parser.getAttributeValue(0);
                                        String offsetPoint_necklace = parser.getAttributeValue(1);
                                        String anchorPoint_necklace = parser.getAttributeValue(2);
                                        MaskInfo maskInfo_necklace = new MaskInfo();
                                        maskInfo_necklace.setOffsetPoint(ToolActivity.this.parsePoint(offsetPoint_necklace));
                                        maskInfo_necklace.setAnchorPoint(ToolActivity.this.parsePoint(anchorPoint_necklace));
                                        maskInfo_necklace.setDescription(description_necklace);
                                        maskInfoList.add(maskInfo_necklace);
                                        break;
                                    default:
                                        String startPoint = parser.getAttributeValue(0);
                                        String endPoint = parser.getAttributeValue(1);
                                        String center = parser.getAttributeValue(2);
                                        String size = parser.getAttributeValue(3);
                                        String title;
                                        String description;
                                        // Eye shadow masks have no title attribute, so their fifth
                                        // attribute is the description and the title stays empty.
                                        if (!templateKey.equals("eye_shadow")) {
                                            title = parser.getAttributeValue(4);
                                            description = parser.getAttributeValue(5);
                                        } else {
                                            description = parser.getAttributeValue(4);
                                            title = "";
                                        }
                                        MaskInfo maskInfo_eye = new MaskInfo();
                                        maskInfo_eye.setStartPoint(ToolActivity.this.parsePoint(startPoint));
                                        maskInfo_eye.setEndPoint(ToolActivity.this.parsePoint(endPoint));
                                        maskInfo_eye.setCenterPoint(ToolActivity.this.parsePoint(center));
                                        maskInfo_eye.setSizePoint(ToolActivity.this.parsePoint(size));
                                        maskInfo_eye.setTitle(title);
                                        maskInfo_eye.setDescription(description);
                                        maskInfoList.add(maskInfo_eye);
                                        break;
                                }
                            }
                            // Each mask belongs to the pattern being parsed and is collected until
                            // the pattern's end tag.
                            tag = 1;
                        } else if (startTagName.equals("palette")) {
                            if (insideTemplateTag) code = parser.getAttributeValue(0);
                            tag = 4;
                        } else if (startTagName.equals("color")) {
                            tag = 3;
                        } else {
                            tag = 5;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = parser.getName();
                        // The template's end tag stops collection, so later templates in the same
                        // file are ignored.
                        if (endTag.equals(templateKey)) {
                            if (insideTemplateTag) insideTemplateTag = false;
                        } else if (endTag.equals("palette")) {
                            // A swatch is added only if a color was parsed. The start value 1 is
                            // positive, while any opaque color has its alpha byte at ff and so is
                            // a negative int, which passes color <= 0.
                            if (insideTemplateTag && color <= 0) {
                                Swatch swatch = new Swatch();
                                swatch.setLabel(code);
                                swatch.setColor(color);
                                swatches.add(swatch);
                            }
                        } else if (endTag.equals("pattern")) {
                            // The pattern takes the last parsed color as its default, then the
                            // mask list is cleared for the next pattern.
                            if (insideTemplateTag) {
                                PatternInfo patternInfo = new PatternInfo();
                                patternInfo.setGuid(code);
                                patternInfo.setThumbnail(thumbnail);
                                patternInfo.setDefaultColor(color);
                                patternInfo.setMaskInfoList(maskInfoList);
                                maskInfoList.clear();
                                patternInfos.add(patternInfo);
                            }
                        } else {
                            endTag.equals("mask");
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Color text is parsed only directly after a color start tag inside the
                        // template.
                        if (tag == 3 && insideTemplateTag) {
                            String colorText = parser.getText();
                            if (colorText.contains("00"))
                                color = Color.parseColor("#" + colorText.replaceFirst("00", "ff"));
                        }
                        break;
                }
                eventType = parser.next();
            }
            // Placeholders are inserted only after a complete parse. If an exception ends the
            // parse early, index 0 is not a placeholder.
            patternInfos.add(0, new PatternInfo());
            swatches.add(0, new Swatch());
        } catch (Exception e1) {
            // Lists already filled before the error stay as they are.
            Logger.error(e1);
        }
    }

    void loadPatternBitmaps() {
        AssetManager assetManager = getAssets();
        InputStream inputStream;
        Bitmap bitmap;
        if (patternBitmaps.size() != 0) patternBitmaps.clear();

        try {
            // The "none" icon at index 0 lines up with the placeholder at patternInfos index 0.
            Drawable d = ContextCompat.getDrawable(this, R.drawable.icon_none);
            Bitmap none_thumb = BitmapUtils.drawableToBitmap(d);
            patternBitmaps.add(none_thumb);
            Logger.debug("m_patternInfoList %s", patternInfos);
            // Starts at 1 to skip the placeholder. Each thumbnail file name is read from the
            // parsed pattern and opened under the talmenia asset folder.
            for (int i = 1; i < patternInfos.size(); i++) {
                try {
                    inputStream = assetManager.open("talmenia/" + patternInfos.get(i).getThumbnail());
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    patternBitmaps.add(bitmap);
                } catch (IOException e) {
                    // A thumbnail that cannot be opened is logged and left out of the list.
                    Logger.error(e);
                }
            }
        } catch (OutOfMemoryError | Exception e) {
            Logger.error(e);
        }
    }

    void resetTemplateKey() {
        // Only sticker tab 3 has a template key. For tabs 1 and 2 the empty key matches no element
        // name, so loadPatternInfo yields just the placeholder.
        if (stickerTab == 1) {
            templateKey = "";
        } else if (stickerTab == 2) {
            templateKey = "";
        } else if (stickerTab == 3) {
            templateKey = "necklace";
        }
    }

    void initCanvas() {
        shimmerLayout = findViewById(R.id.shimmer_canvas);
        shimmerLayout.setShimmerAnimationDuration(1000);
        userPhotoCanvas = (TouchImageView) findViewById(R.id.user_photo_canvas);

        // Both bitmaps start as copies of the shared current photo. Running out of memory shows a
        // toast and finishes the activity.
        Bitmap originBitmap = FaceState.getInstance().currentBitmap;
        try {
            setEditedBitmap(originBitmap);
            setCompareBitmap(originBitmap);
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, "Low Memory... (initCanvas) " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Crashlytics.log("Robin;;; initCanvas;;;;");
            Logger.error(e);
            finish();
        }

        userPhotoCanvas.setImageBitmap(editedBitmap);

        userPhotoCanvas.hideToolsBar();

        // Invalidates the canvas on the UI thread. The rectangle is not used.
        previewRectListener = rect -> runOnUiThread(() -> {
            Logger.debug("userPhotoCanvas.invalidate is executing");
            userPhotoCanvas.invalidate();
            userPhotoCanvas.hideToolsBar();
        });
    }

    private void selectDetailTabState(int nTab) {
        // Selecting the tab already selected does nothing. Only 1 and 2 change the styling, though
        // any value is stored.
        if (detailTabIndex == nTab) return;

        detailTabIndex = nTab;

        if (nTab == 1) {
            setTabSelected(detailTab1Text);
            setTabsUnselected(detailTab2Text);
        } else if (nTab == 2) {
            setTabSelected(detailTab2Text);
            setTabsUnselected(detailTab1Text);
        }
    }

    public void selectDetailTab(int nTab) {
        Logger.debug("onSelectDetailTab nTab %s", nTab);
        selectDetailTabState(nTab);

        // Show Manual/Auto ToolBar
        if (nTab == 1) {
            // Tab 1 means auto mode for auto/manual tools, the chin for SLIM, the tab 3 template
            // thumbnails for STICKER, and pattern thumbnails for the rest. The styling step above
            // may return early, but these side effects still run each time.
            if (currentToolType.hasMode(AUTO_OR_MANUAL_MODE)) {
                enterAutoMode();
            } else if (currentToolType == SLIM) {
                onChinSelected();
            } else if (currentToolType == STICKER) {
                // The sticker template is reloaded for the current stickerTab before its
                // thumbnails are shown.
                resetTemplateKey();
                loadPatternInfo();
                loadPatternBitmaps();
                detailToolsBar.setBitmapItems(patternBitmaps, 1);
            } else {
                // Rebuilds the thumbnails from patternInfos, undoing any resource icons loaded by
                // tab 2.
                loadPatternBitmaps();
                detailToolsBar.setBitmapItems(patternBitmaps, 1);
            }
            if (currentToolType == EYE_BROW) {
                controlBar.intensitySeekBar.setProgress(primaryProgress);
            }
            // BLEMISH and BLUR show the brush bar on tab 1 and lock panning, so drags edit the
            // photo.
            if (currentToolType == BLEMISH || currentToolType == BLUR) {
                moveGuideLayout.setVisibility(View.GONE);
                horizontalSeekBarLayout.setVisibility(View.VISIBLE);
                userPhotoCanvas.setLockMovement(true);
            }
        } else if (nTab == 2) {
            if (currentToolType.hasMode(AUTO_OR_MANUAL_MODE)) {
                exitManualMode();
            } else if (currentToolType == SLIM) {
                onWidthSelected();
            } else if (currentToolType == LIP_COLOR) {
                // Lip color tab 2 shows texture icons with their labels in place of the pattern
                // thumbnails. onItemToggled then reads positions 0 and 1 as mask off and on.
                loadBitmapArray(R.array.lipColorMode);
                loadStringArray(R.array.lip_color_texture_array);
                detailToolsBar.setLabelItems(patternBitmaps, textureNames);
            } else if (currentToolType == STICKER) {
                // Sticker tab 2 lists the sticker categories, and choosing one sets stickerTab.
                loadBitmapArray(R.array.stickerMode);
                detailToolsBar.setBitmapItems(patternBitmaps, 3);
            } else {
                detailToolsBar.setColorItems(swatches);
            }
            // EYE_BROW tab 2 unlocks panning and shows the value remembered for tab 2.
            if (currentToolType == EYE_BROW) {
                controlBar.intensitySeekBar.setMax(100f);
                userPhotoCanvas.setLockMovement(false);
                controlBar.intensitySeekBar.setProgress(this.secondaryProgress);
            }
            // On tab 2, BLEMISH and BLUR hide the brush bar, show the move guide and let the photo
            // pan.
            if (currentToolType == BLEMISH || currentToolType == BLUR) {
                moveGuideLayout.setVisibility(View.VISIBLE);
                horizontalSeekBarLayout.setVisibility(View.GONE);
                userPhotoCanvas.setLockMovement(false);
            }
        }
    }

    public void enterAutoMode() {
        // Returns at once when already in auto mode, so repeated tab 1 taps do not reapply.
        if (autoMode) return;

        autoMode = true;
        controlBar.hideBackwardForward();
        controlBar.showRestoreCoord();

        if (currentToolType == FACE_SKIN) {
            detailToolsBar.showArrows();
        } else {
            userPhotoCanvas.resetView();
            filterToolsBar.hide();
        }

        manualToolBarView.setPanelVisible(false);

        userPhotoCanvas.setLockMovement(false);

        // Auto mode marks the tool as applied and shows its zoom on the bar. For example, a zoom
        // of 0.4 shows 40.
        currentTool.setApplied(true);

        intensitySeekBar.setProgress((int) (currentTool.getZoom() * 100));
    }

    public void exitManualMode() {
        if (!autoMode) return;

        // The first switch to manual for a tool type with a manual panel shows its help dialog 500
        // ms later and sets the flag, so it appears once.
        if (!Prefs.isFlagSet(this, currentToolType)) {
            if (manualPanelTool) {
                new Handler().postDelayed(() -> {
                    HelpDialogsFactory.show(ToolActivity.this, filterModel, true, false);
                    Prefs.setFlag(ToolActivity.this, currentToolType);
                }, 500);
            }
        }

        if (currentToolType == FACE_SKIN) {
            detailToolsBar.hideArrows();
        }

        // Clears autoMode. The return at the top of this method means this runs only when leaving
        // auto mode.
        autoMode = false;
        controlBar.updateButtonStates();

        userPhotoCanvas.showToolsBar();
        filterToolsBar.show();
        manualToolBarView.setPanelVisible(true);

        userPhotoCanvas.setLockMovement(true);

        currentTool.setApplied(false);

        // Manual mode shows the tool's offset, where auto mode shows its zoom.
        intensitySeekBar.setProgress((int) (currentTool.getOffset() * 100));
    }

    void setFooterEnabled(boolean enabled) {
        Logger.warn("enableButtons - %s", enabled);
        // Null checks are needed because onResume calls this before the first focus has looked up
        // the footer buttons.
        if (doneButton != null) doneButton.setEnabled(enabled);
        if (cancelButton != null) cancelButton.setEnabled(enabled);
        if (premiumIcon != null) premiumIcon.setEnabled(enabled);
    }

    /**
     * Turns input on or off across all tool controls. It needs the views from
     * initFooterAndColorDialog, so it must run after the first-focus setup. Setup disables
     * everything, and the first preview enables it again.
     */
    public void setControlsEnabled(boolean isEnabled) {
        detailTab1Text.setEnabled(isEnabled);
        detailTab2Text.setEnabled(isEnabled);
        progressText.setEnabled(isEnabled);
        detailMenu.setEnabled(isEnabled);
        controlBarLayout.setEnabled(isEnabled);
        tabLayout.setEnabled(isEnabled);
        controlBarLayout.setEnabled(isEnabled);
        intensitySeekBar.setEnabled(isEnabled);
        horizontalSeekBar.setEnabled(isEnabled);
        horizontalSeekBarLayout.setEnabled(isEnabled);
        slimSeekBarLayout.setEnabled(isEnabled);
        magicCreditLayout.setEnabled(isEnabled);
        slimSeekBar.setEnabled(isEnabled);
        controlBar.intensitySeekBar.setEnabled(isEnabled);
        detailMenu.setEnabled(isEnabled);
        manualBarView.setEnabled(isEnabled);

        // On the first edited image with at least one face, done, cancel and the intensity bar
        // stay disabled whatever is requested.
        if (Prefs.isFirstEditImage(this) && FaceState.getInstance().getFaceCount() >= 1) {
            Logger.debug("SharedPrefsUtils.isFirstEditedImage(this) && GlobalObject.getInstance().getnFace() >= 1");
            doneButton.setEnabled(false);
            cancelButton.setEnabled(false);
            controlBar.intensitySeekBar.setEnabled(false);
        } else {
            doneButton.setEnabled(isEnabled);
            cancelButton.setEnabled(isEnabled);
            controlBar.intensitySeekBar.setEnabled(isEnabled);
        }
    }

    @Override
    public void onItemSelected(View view, int position) {
    }

    @Override
    public void onItemToggled(View view, int position) {
        switch (currentToolType) {
            case LIP_COLOR:
                // Lip color tab 1: position 0 refreshes the tool and sets premiumPending, and any
                // other position applies that pattern's default color. Tab 2 positions 0 and 1
                // turn the texture mask off or on.
                if (detailTabIndex == 1) {
                    if (position == 0) {
                        ((LipColorTool) currentTool).refresh();
                        premiumPending = true;
                    } else {
                        selectedColor = patternInfos.get(position).getDefaultColor();
                        ((LipColorTool) currentTool).applyInt(selectedColor);
                        premiumPending = false;
                    }
                } else if (detailTabIndex == 2) {
                    if (position == 0) {
                        ((LipColorTool) currentTool).setUseMask(false);
                    } else if (position == 1) {
                        ((LipColorTool) currentTool).setUseMask(true);
                    }
                }
                break;
            case EYE_COLOR:
                if (detailTabIndex == 1) {
                    if (position == 0) {
                        ((EyeColorEffect) currentTool).clearPattern();
                        premiumPending = true;
                    } else {
                        premiumPending = false;
                        // Same label match as applyDefaultPattern, except that no match selects
                        // label 0.
                        String label = patternInfos.get(position).getMaskInfoList().get(0).getColorName();
                        int tobeSelected = 0;
                        for (int i = 1; i < swatches.size(); i++) {
                            if (swatches.get(i).getLabel().equals(label)) {
                                selectedColor = swatches.get(i).getColor();
                                tobeSelected = i;
                            }
                        }
                        detailToolsBar.setSelectedLabel(tobeSelected);
                        ((EyeColorEffect) currentTool).setColor(selectedColor, false);
                        ((EyeColorEffect) currentTool).setPattern(patternInfos.get(position));
                    }
                } else if (detailTabIndex == 2) {
                    // In the color tabs, position 0 opens the custom picker, whose color is
                    // applied when it closes. Any other position closes the picker and applies
                    // that swatch.
                    if (position == 0) {
                        if (colorDialog != null) colorDialog.show();
                    } else {
                        if (colorDialog != null) colorDialog.dismiss();
                        selectedColor = swatches.get(position).getColor();
                        ((EyeColorEffect) currentTool).setColor(selectedColor, true);
                    }
                }
                break;
            case EYE_LASH:
                if (detailTabIndex == 1) {
                    if (position == 0) {
                        ((EyeLashEffect) currentTool).clearPattern();
                    } else {
                        ((EyeLashEffect) currentTool).setPattern(patternInfos.get(position));
                    }
                } else if (detailTabIndex == 2) {
                    if (position == 0) {
                        if (colorDialog != null) colorDialog.show();
                    } else {
                        if (colorDialog != null) colorDialog.dismiss();
                        selectedColor = swatches.get(position).getColor();
                        ((EyeLashEffect) currentTool).applyInt(selectedColor);
                    }
                }
                break;
            case EYE_LINER:
                if (detailTabIndex == 1) {
                    if (position == 0) {
                        ((EyeLinerEffect) currentTool).clearPattern();
                    } else {
                        ((EyeLinerEffect) currentTool).setPattern(patternInfos.get(position));
                    }
                } else if (detailTabIndex == 2) {
                    if (position == 0) {
                        if (colorDialog != null) colorDialog.show();
                    } else {
                        if (colorDialog != null) colorDialog.dismiss();
                        selectedColor = swatches.get(position).getColor();
                        ((EyeLinerEffect) currentTool).applyInt(selectedColor);
                    }
                }
                break;
            case EYE_SHADOW:
                if (detailTabIndex == 1) {
                    if (position == 0) {
                        ((EyeShadowTool) currentTool).clearPattern();
                    } else {
                        ((EyeShadowTool) currentTool).setPattern(patternInfos.get(position));
                    }
                } else if (detailTabIndex == 2) {
                    if (position == 0) {
                        if (colorDialog != null) colorDialog.show();
                    } else {
                        if (colorDialog != null) colorDialog.dismiss();
                        selectedColor = swatches.get(position).getColor();
                        ((EyeShadowTool) currentTool).applyInt(selectedColor);
                    }
                }
                break;
            case EYE_DOUBLE_LID:
                // EYE_DOUBLE_LID has a single pattern list, so detailTabIndex is not checked.
                if (position == 0) {
                    ((EyeDoubleLidEffect) currentTool).clearPattern();
                } else {
                    ((EyeDoubleLidEffect) currentTool).setPattern(patternInfos.get(position));
                }
                break;
            case EYE_BROW:
                if (detailTabIndex == 1) {
                    // Position 0 pauses the eyebrow effect instead of clearing a pattern.
                    if (position == 0) {
                        ((EyeBrowEffect) currentTool).pause();
                    } else {
                        ((EyeBrowEffect) currentTool).setPattern(patternInfos.get(position));
                    }
                } else if (detailTabIndex == 2) {
                    if (position == 0) {
                        if (colorDialog != null) colorDialog.show();
                    } else {
                        if (colorDialog != null) colorDialog.dismiss();
                        selectedColor = swatches.get(position).getColor();
                        ((EyeBrowEffect) currentTool).applyInt(selectedColor);
                    }
                }
                break;
            case FACE_SKIN:
                // FACE_SKIN uses swatches only, with position 0 opening the picker.
                if (position == 0) {
                    if (colorDialog != null) colorDialog.show();
                } else {
                    if (colorDialog != null) colorDialog.dismiss();
                    selectedColor = swatches.get(position).getColor();
                    ((SkinTool) currentTool).applyInt(selectedColor);
                }
                break;
            case STICKER:
                if (detailTabIndex == 1) {
                    // Tab 1 positions pick a sticker image for the current category. The image
                    // path is the talmenia asset folder plus the first mask's description.
                    if (stickerTab == 1) {
                        if (position == 0) {
                            if (stickerSlot1 != null) {
                                stickerView.remove(stickerSlot1);
                                stickerSlot1 = null;
                            }
                        } else {
                            try {
                                InputStream stream = getAssets().open("talmenia/" + patternInfos.get(position).getMaskInfoList().get(0).getDescription());
                                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                BitmapDrawable sticker = new BitmapDrawable(getResources(), bitmap);
                                // Category 1 decodes a fresh bitmap and swaps in a new sticker
                                // object, so a replacement does not keep the old sticker's place
                                // on the layer.
                                if (stickerSlot1 != null) {
                                    stickerView.remove(stickerSlot1);
                                    stickerSlot1 = new DrawableSticker(sticker);
                                    stickerView.addSticker(stickerSlot1);
                                } else {
                                    stickerSlot1 = new DrawableSticker(sticker);
                                    stickerView.addSticker(stickerSlot1);
                                }
                            } catch (IOException e) {
                                Logger.error(e);
                            }
                        }
                    } else if (stickerTab == 2) {
                        if (position == 0) {
                            if (stickerSlot2 != null) {
                                stickerView.remove(stickerSlot2);

                                stickerSlot2 = null;
                            }
                        } else {
                            try {
                                InputStream stream = getAssets().open("talmenia/" + patternInfos.get(position).getMaskInfoList().get(0).getDescription());
                                Drawable sticker = Drawable.createFromStream(stream, null);
                                // Categories 2 and 3 swap the drawable inside the existing sticker
                                // object and redraw the layer.
                                if (stickerSlot2 != null) {
                                    stickerSlot2.setDrawable(sticker);
                                    stickerView.postInvalidate();
                                } else {
                                    stickerSlot2 = new DrawableSticker(sticker);
                                    stickerView.addSticker(stickerSlot2);
                                }
                            } catch (IOException e) {
                                Logger.error(e);
                            }
                        }
                    } else if (stickerTab == 3) {
                        if (position == 0) {
                            if (stickerSlot3 != null) {
                                stickerView.remove(stickerSlot3);
                                stickerSlot3 = null;
                            }
                        } else {
                            try {
                                InputStream stream = getAssets().open("talmenia/" + patternInfos.get(position).getMaskInfoList().get(0).getDescription());
                                Drawable sticker = Drawable.createFromStream(stream, null);
                                if (stickerSlot3 != null) {
                                    stickerSlot3.setDrawable(sticker);
                                    stickerView.postInvalidate();
                                } else {
                                    stickerSlot3 = new DrawableSticker(sticker);
                                    stickerView.addSticker(stickerSlot3);
                                }
                            } catch (IOException e) {
                                Logger.error(e);
                            }
                        }
                    }
                } else {
                    if (detailTabIndex == 2) {
                        // Tab 2 positions are zero-based, while categories are one-based. For
                        // example, position 2 selects category 3, which resetTemplateKey maps to
                        // necklace.
                        stickerTab = position + 1;
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
    }

    private void applyPreviewRect(Rect area) {
        try {
            if (compareBitmap != null && currentTool != null && openCvReady) {
                // A null area means the whole frame, given as (0, 0, width - 1, height - 1).
                if (area == null) {
                    area = new Rect(0, 0, compareBitmap.getWidth() - 1, compareBitmap.getHeight() - 1);
                }
                Bitmap bitmap = null;
                try {
                    // A processing exception is logged and leaves bitmap null. The swap below then
                    // passes null to setEditedBitmap, which returns at once, and the old image
                    // stays.
                    bitmap = currentTool.processRegion(editedBitmap, area);
                } catch (Exception e) {
                    Logger.error(e);
                }

                if (editedBitmap != bitmap) {
                    // swapped on the UI thread, where the view draws the bitmap it replaces
                    Bitmap processed = bitmap;
                    runOnUiThread(() -> {
                        setEditedBitmap(processed);
                        if (processed != null) processed.recycle();
                    });
                }

                // Posted after the swap. runOnUiThread runs inline on the UI thread and queues in
                // order from other threads, so the redraw always sees the new editedBitmap.
                runOnUiThread(() -> {
                    userPhotoCanvas.setImageBitmap(editedBitmap);
                    userPhotoCanvas.hideToolsBar();

                    // While the face-tune overlay is visible, the result is also drawn into it, so
                    // landmark edits are judged on the current image.
                    if (faceTuneContainer != null && faceTuneContainer.getVisibility() != View.INVISIBLE) {
                        faceTunePhoto.setImageBitmap(editedBitmap);
                        faceTunePhoto.invalidate();
                    } else {
                        userPhotoCanvas.setImageBitmap(editedBitmap);
                        userPhotoCanvas.hideToolsBar();
                    }

                    // The first call shows the restore button only if restoreCoordVisible allows
                    // it. Every later call shows it.
                    if (restoreCoordVisible) controlBar.showRestoreCoord();
                    restoreCoordVisible = true;
                });
            }

            if (currentTool != null) {
                try {
                    // The first pass, or a tool that is not ready, gets a history entry from
                    // createPreview over the tool's bounds, and the tool is released afterwards.
                    if (!currentTool.isReady() || !toolInitialized) {
                        Bitmap compare = currentTool.createPreview(currentTool.getBounds());
                        if (compare != null) {
                            saveEditBitmap(compare);

                            currentTool.release();
                        }
                    }
                } catch (IllegalStateException e) {
                    Logger.error(e);
                }
            }
        } catch (InvalidParameterException | IllegalStateException e) {
            Crashlytics.logException(e);
            Logger.error(e);
        }
        System.gc();
    }

    public boolean saveEditBitmap(Bitmap bitmap) {
        boolean result;
        try {
            int faceCount = FaceState.getInstance().getFaceCount();
            int selectedFaceIdx = FaceState.getInstance().getSelectedIndex();
            int rotated = FaceState.getInstance().rotation;
            boolean mirrored = FaceState.getInstance().mirrored;
            // Each entry stores the bitmap with a snapshot of FaceState's faces, face count,
            // selected index, rotation and mirroring, plus the tool's bounds and type. Undo and
            // redo use that type to choose how to rebuild. Running out of memory yields false and
            // records nothing.
            result = editHistory.record(bitmap, null, FaceState.getInstance().getFaces(),
                    faceCount, selectedFaceIdx, rotated, mirrored, currentTool.getBounds(), currentToolType);
            currentTool.release();
        } catch (OutOfMemoryError e) {
            System.gc();
            result = false;
        }

        if (controlBar != null) {
            runOnUiThread(() -> {
                // The undo and redo arrows appear only once the history index is above 1.
                if (editHistory.getCurrentIndex() > 1) {
                    controlBar.showBackwardForward();
                    controlBar.updateButtonStates();
                }
            });
        }

        return result;
    }

    public void setCompareBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;

        // The old image is recycled before copying, so passing editedBitmap here is allowed. A
        // null or recycled argument leaves the current compare image untouched.
        if (compareBitmap != null && !compareBitmap.isRecycled()) {
            compareBitmap.recycle();
            compareBitmap = null;
        }
        System.gc();
        // Stores a mutable copy in the source's config, and the caller keeps ownership of its own
        // bitmap.
        compareBitmap = bitmap.copy(bitmap.getConfig(), true);
    }

    private Point parsePoint(String points) {
        String cutted = "";
        int x = 0, y = 0;
        final String split = ",";
        cutted = points;
        // Parses "x,y" made of decimal digits. For example, "120,45" gives x = 1*100 + 2*10 + 0 =
        // 120 and y = 45. Each character adds its value minus '0', and without a comma y stays 0.
        for (int i = 0; i < cutted.length(); i++) {
            if (cutted.charAt(i) == split.charAt(0)) {
                break;
            } else {
                x = 10 * x + cutted.charAt(i) - '0';
            }
        }
        // Reads every character after the first comma as a digit of y.
        for (int i = 0; i < cutted.length(); i++) {
            if (cutted.charAt(i) == split.charAt(0)) {
                for (int k = i + 1; k < cutted.length(); k++) {
                    y = 10 * y + cutted.charAt(k) - '0';
                }
                break;
            }
        }
        return new Point(x, y);
    }

    void loadBitmapArray(int array) {
        TypedArray taMode = getResources().obtainTypedArray(array);
        // Replaces the whole thumbnail list with the resource icons, with no "none" entry unless
        // the resource array has one.
        if (patternBitmaps.size() != 0) patternBitmaps.clear();

        for (int i = 0; i < taMode.length(); i++) {
            Drawable d1 = ContextCompat.getDrawable(this, taMode.getResourceId(i, 0));
            Bitmap icon = BitmapUtils.drawableToBitmap(d1);
            patternBitmaps.add(icon);
        }
        taMode.recycle();
    }

    void loadStringArray(int array) {
        TypedArray taMode = getResources().obtainTypedArray(array);
        if (textureNames.size() != 0) textureNames.clear();
        for (int i = 0; i < taMode.length(); i++) {
            String name = getResources().getString(taMode.getResourceId(i, 0));
            textureNames.add(name);
        }
        taMode.recycle();
    }

    public void setToolMode(int mode) {
        currentTool.setMode(mode);
    }

    @Override
    public void onEraseToggled(boolean flag) {
        controlBar.resetSeekThumb();
        userPhotoCanvas.showToolsBar();
        // true runs a whole-image process, false a full-frame region pass. The tool then switches
        // to mode 1 and panning is locked so drags reach the tool.
        if (flag) applyToolToPreview();
        else applyToolWithRect();
        userPhotoCanvas.showToolsBar();

        // onToolRequested sets mode 0, so the panel toggles the tool between modes 0 and 1.
        setToolMode(1);

        userPhotoCanvas.setLockMovement(true);
    }

    private BitmapTool createTool(ToolType type) {
        BitmapTool resultTool = null;

        Bitmap bitmap = null;
        try {
            // Temporary ARGB_8888 copy of the edited image, used only by TEETH_WHITENING_MANUAL
            // and MAGIC. It is recycled as soon as the switch ends, so those constructors get a
            // bitmap that is recycled right after they return.
            bitmap = editedBitmap.copy(Bitmap.Config.ARGB_8888, true);

            // Bitmap.copy returns null when it cannot allocate. The tool then leaves through
            // cancelAndExit and no tool is built.
            if (bitmap == null) {
                cancelAndExit();
                return null;
            }

            TouchImageView mainImageView = (TouchImageView) userPhotoCanvas;
            switch (type) {
                case LIP_COLOR:
                    resultTool = new LipColorTool(this, null);
                    break;
                case EYE_COLOR:
                    resultTool = new EyeColorEffect(this, null);
                    break;
                case EYE_LASH:
                    resultTool = new EyeLashEffect(this, null);
                    break;
                case EYE_LINER:
                    resultTool = new EyeLinerEffect(this, null);
                    break;
                case EYE_SHADOW:
                    resultTool = new EyeShadowTool(this, null);
                    break;
                case EYE_DOUBLE_LID:
                    resultTool = new EyeDoubleLidEffect(this, null);
                    break;
                case EYE_BROW:
                    resultTool = new EyeBrowEffect(this, null);
                    break;
                case FACE_SKIN:
                    resultTool = new SkinTool(this, filterToolsBar, mainImageView, trailView);
                    break;
                case STICKER:
                    resultTool = new StickerTool(this, null);
                    break;
                case SMOOTH:
                    resultTool = new SmoothTool(this, filterToolsBar, progressText, mainImageView, trailView);
                    break;
                case BLEMISH:
                    resultTool = new CloneStampTool(this, type, filterToolsBar, mainImageView);
                    break;
                case DETAILS_FILTER:
                    // DETAILS_FILTER receives editedBitmap itself, not the copy.
                    resultTool = new DetailsTool(this, editedBitmap, filterToolsBar, progressText, mainImageView, trailView);
                    break;
                case RESHAPE:
                    resultTool = new ReshapeTool(this, filterToolsBar, mainImageView);
                    break;
                case EYE_SCALE:
                    resultTool = new EyeScaleEffect(this, filterToolsBar, progressText, mainImageView, trailView);
                    break;
                case TEETH_WHITENING_MANUAL:
                    resultTool = new TeethWhitenTool(this, bitmap, filterToolsBar, progressText, mainImageView, trailView);
                    break;
                case BLUR:
                    resultTool = new BlurTool(this, filterToolsBar);
                    break;
                case EYE_BAG:
                    resultTool = new EyeBagTool(this, null);
                    break;
                case EYE_BRIGHTEN:
                    resultTool = new EyeBrightenEffect(this, null);
                    break;
                case SLIM:
                    resultTool = new SlimTool(this, null);
                    break;
                case MAGIC:
                    resultTool = new SmoothTool2(this, bitmap, null);
                    break;
                case NOSE:
                    resultTool = new NoseTool(this, filterToolsBar, progressText);
                    break;
                case EYE:
                    resultTool = new EyeTool(this, filterToolsBar, progressText);
                    break;
                case EYEBROW_RESHAPE:
                    resultTool = new EyebrowTool(this, filterToolsBar);
                    break;
                case LIPS:
                    resultTool = new LipsTool(this, filterToolsBar);
                    break;
                // Types without a case get no tool, and startTool then returns early.
                default:
                    resultTool = null;
                    break;
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            Logger.error(e);
            // Running out of memory yields null, and the copy is left for the collector.
            return null;
        }

        return resultTool;
    }

    @Override
    public void onDrawableChosen(Drawable drawable) {
        stickerView.addSticker(new DrawableSticker(drawable));
    }

    private YoYo.YoYoString pulseAnimation;

    @Override
    public void enqueue(ReshapePanel.ReshapeAction reshapeAction) {
        // Takes the current edited image as the new source, so the queued reshape builds on
        // earlier ones. The preview runs on a new thread, and the action runs on the UI thread
        // after it.
        controlBar.resetSeekThumb();
        setCompareBitmap(editedBitmap);
        new Thread(() -> {
            applyAsyncPreview();
            runOnUiThread(reshapeAction::run);
        }).start();
    }

    public void applyAsyncPreview() {
        // Keeps the tool captured at entry for the callback below. Without a tool the controls are
        // re-enabled and nothing else happens.
        BitmapTool tool = currentTool;
        if (tool == null) {
            runOnUiThread(() -> setControlsEnabled(true));
            return;
        }

        // Each rectangle the tool reports is re-processed by applyPreviewRect. The new thread only
        // posts it, so that work runs on the UI thread after the callback returns.
        tool.rectCallback = rect -> {
            new Thread(() -> runOnUiThread(() -> applyPreviewRect(rect))).start();

            if (previewRectListener != null) previewRectListener.onRectUpdated(rect);

            // For BLEMISH every reported patch shows the apply button and the apply hint. After
            // undo or redo a running pulse is stopped and the button hidden, and otherwise the
            // pulse is started. blemishDragging is then cleared for the next patch.
            if (currentToolType == BLEMISH) {
                runOnUiThread(() -> {
                    controlBar.showApplyButton();

                    blemishGuideText.setText(R.string.str_blemish_guide_apply);
                    if (pulseAnimation != null && pulseAnimation.isStarted()) {
                        if (blemishDragging) {
                            pulseAnimation.stop(true);
                            controlBar.hideApplyButton();
                        }
                    } else {
                        updateBlemishPulse();
                    }
                    blemishDragging = false;
                });
            }
        };

        // Nothing below runs without a compare image or OpenCV. In that case toolInitialized stays
        // false, the controls stay disabled, and back is refused.
        if (compareBitmap != null && openCvReady) {
            try {
                Logger.debug("before init m_bmpCompare %s", compareBitmap);
                // Feeds the tool the compare image, then produces the first full-frame preview on
                // this thread.
                currentTool.setSource(compareBitmap);
                applyPreviewRect(null);
                // BLEMISH is marked initialized at once, with no shimmer or tutorial.
                if (currentToolType == BLEMISH) {
                    toolInitialized = true;
                    runOnUiThread(() -> setControlsEnabled(true));
                } else {

                    if (!toolInitialized) {
                        // Other tools show a one-second shimmer, plus a spark animation for
                        // SPARK_ANIMATION tools, before controls are enabled and the restore
                        // tutorial is offered. RESHAPE skips the shimmer.
                        if (currentToolType != RESHAPE) {
                            runOnUiThread(() -> {
                                shimmerLayout.startShimmerAnimation();
                                Logger.debug("shimmer effect started");

                                if (currentToolType.hasMode(SPARK_ANIMATION))
                                    LottieUtils.playLottieAnimation(FaceZoomHelper.getFaceRect((TouchImageView) userPhotoCanvas),
                                            findViewById(R.id.spark_animation));

                                // toolInitialized turns true 1000 ms after the shimmer starts.
                                // Back and the help dialog wait until then.
                                new Handler(getMainLooper()).postDelayed(() -> {
                                    runOnUiThread(() -> {
                                        shimmerLayout.stopShimmerAnimation();
                                        setControlsEnabled(true);
                                        showShowcase(1);
                                    });
                                    toolInitialized = true;
                                }, 1000);
                            });
                        } else {
                            runOnUiThread(() -> {
                                setControlsEnabled(true);
                                showShowcase(1);
                            });
                            toolInitialized = true;
                        }
                    }
                }

                // AUTO_FACE_ZOOM_IN tools zoom the canvas onto the face after the first preview.
                if (currentToolType.hasMode(AUTO_FACE_ZOOM_IN)) {
                    runOnUiThread(() -> {
                        Logger.debug("tool needs zoom in");
                        FaceZoomHelper.zoomToFace((TouchImageView) userPhotoCanvas);
                    });
                }

            } catch (OutOfMemoryError | IllegalStateException | InvalidParameterException | NullPointerException e) {
                Logger.error(e);
            }
        }

        // Closes the FaceState loading dialog shown during setup, if there is one, on every path
        // that gets here.
        if (FaceState.getInstance().loadingDialog != null) FaceState.getInstance().loadingDialog.dismiss();
        Logger.debug("", toolInitialized, currentToolType);
    }

    private void showShowcase(int value) {
        // Dimension in pixels divided by display density, which gives the padding in dp.
        showcasePadding = (int) (getResources().getDimension(R.dimen.showcase_padding_regular) / getResources().getDisplayMetrics().density);

        // The same shortcut as onActivityResult: with FaceState.hasMakeup set, the tool applies
        // and closes at once.
        if (FaceState.getInstance().hasMakeup) {
            Logger.warn("checkAndShowShowcase TOOL_ACTIVITY stop");
            doneButton.performClick();
            return;
        }

        // The tutorial runs only on the first edited image and only for MAGIC.
        if (!Prefs.isFirstEditImage(ToolActivity.this)) return;

        if (currentToolType != MAGIC) return;

        Handler handler = new Handler();
        // Shown after one second, and skipped if by then the activity is finishing or destroyed,
        // or the app is not visible.
        handler.postDelayed(() -> {
            if (isFinishing()) return;

            if (DeviceUtils.supportsIsDestroyed() && isDestroyed()) return;

            if (!TalmeniaApp.getInstance().isAppVisible()) return;

            View target = controlBar.getRestoreView();
            // Step 1 points at the restore view, and step 2 (sent after a restore release) points
            // at done.
            if (value == 1) {

                target = controlBar.getRestoreView();
            } else if (value == 2) {
                target = doneButton;
            }
            TutorialStep step = new TutorialStep(
                    target,
                    getString(
                            value == 1 ? R.string.showcase_restore_title : R.string.showcase_done_title
                    ),
                    getString(
                            value == 1 ? R.string.showcase_restore_text : R.string.showcase_done_text
                    ),
                    showcasePadding, false);
            step.setDismissable(true);
            // 101 for the restore step and 102 for the done step. onActivityResult reacts to these
            // same codes.
            TutorialHelper.showTutorials(this, value == 1 ? 101 : 102, 0, Collections.singletonList(step),
                    com.ralberia.tutorialview.object.b_2.a_2.LEFT);
        }, 1000);
    }

    public void setEditedBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;

        // Same ownership rule as setCompareBitmap: the old image is recycled first and a copy of
        // the argument is stored, so the caller may recycle its own bitmap straight after.
        if (editedBitmap != null && !editedBitmap.isRecycled()) {
            editedBitmap.recycle();
            editedBitmap = null;
        }
        System.gc();
        editedBitmap = bitmap.copy(bitmap.getConfig(), true);
    }

    private void setTabSelected(TextView textView) {
        int actionColor = ContextCompat.getColor(this, R.color.white);
        textView.setBackgroundResource(R.drawable.bg_tab);
        textView.setTextColor(actionColor);
        textView.setTypeface(null, Typeface.BOLD);
    }

    private void setTabsUnselected(TextView... texts) {
        int textColor = ContextCompat.getColor(this, R.color.tool_text_color);
        int unselectedColor = ContextCompat.getColor(this, R.color.white);
        for (TextView text : texts) {
            text.setBackgroundColor(unselectedColor);
            text.setTextColor(textColor);
            text.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public void onRestoreTouch(MotionEvent event) {
        switch (event.getAction()) {
            // Pressing shows the untouched compare image with the restore view dimmed. A press
            // that is not already blocked starts a 300 ms block.
            case MotionEvent.ACTION_DOWN:
                controlBar.setRestoreAlpha(0.7f);
                userPhotoCanvas.setImageBitmap(compareBitmap);
                userPhotoCanvas.hideToolsBar();
                AnalyticsEvents.logCompare(this);
                if (!touchBlocked) {
                    touchBlocked = true;

                    new Handler().postDelayed(() -> touchBlocked = false, 300);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release waits on a new thread until the 300 ms block ends, then puts the
                // edited image back on the UI thread.
                new Thread(() -> {
                    while (touchBlocked) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            Logger.error(e);
                        }
                    }
                    runOnUiThread(() -> {
                        controlBar.setRestoreAlpha(1.0f);
                        userPhotoCanvas.setImageBitmap(editedBitmap);
                        userPhotoCanvas.hideToolsBar();
                    });
                }).start();

                // Every release asks for the done tutorial. showShowcase limits it to MAGIC on the
                // first edited image.
                showShowcase(2);

                break;
        }
    }

    @Override
    public void onFlagsChanged(boolean[] flags) {
        if (this.currentToolType == MAGIC) {
            // A loading dialog that is already showing is reused. Either way, the new thread
            // dismisses it once the features have been applied.
            boolean isBusy = FaceState.getInstance().loadingDialog != null &&
                    FaceState.getInstance().loadingDialog.isShowing();
            if (!isBusy) {
                FaceState.getInstance().loadingDialog = new LoadingDialog(this);
                FaceState.getInstance().loadingDialog.show(false);
            }
            new Thread(() -> {
                ((SmoothTool2) this.currentTool).setFeatures(flags);
                FaceState.getInstance().loadingDialog.dismiss();
            }).start();
        }
    }

    void initOpenCv() {
        openCvReady = false;

        // On SUCCESS it sets openCvReady, and other statuses go to the base class handling.
        openCvLoader = new BaseLoaderCallback(this) {
            @Override
            public void onManagerConnected(int status) {
                switch (status) {
                    case LoaderCallbackInterface.SUCCESS: {
                        openCvReady = true;
                        Logger.info("OpenCV loaded successfully");
                    }
                    break;
                    default: {
                        super.onManagerConnected(status);
                    }
                    break;
                }
            }
        };

        // If the library bundled in the package initialises, success is reported at once on this
        // thread. Otherwise loading is asynchronous, and processing stays off until the callback.
        if (!OpenCVLoader.initDebug()) {
            Logger.debug("Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("", this, openCvLoader);
        } else {
            Logger.debug("OpenCV library found inside package. Using it!");
            openCvLoader.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    public void cancelFaceTune() {
        // Discards dragged landmarks by copying the face's stored coordinates back into
        // facePoints: landmarks first, then pupils after them. It requires initFaceTune to have
        // found a face.
        int landmarkCount = faceTuneInfo.faceInfo.lands.length;
        for (int i = 0; i < landmarkCount; i++) {
            facePoints[i].x = faceTuneInfo.faceInfo.lands[i].x;
            facePoints[i].y = faceTuneInfo.faceInfo.lands[i].y;
        }

        // Pupil i - landmarkCount fills slot i. For example, with 68 landmarks, pupil 0 goes to
        // slot 68.
        int count = landmarkCount + faceTuneInfo.faceInfo.pupils.length;
        for (int i = landmarkCount; i < count; i++) {
            facePoints[i].x = faceTuneInfo.faceInfo.pupils[i - landmarkCount].x;
            facePoints[i].y = faceTuneInfo.faceInfo.pupils[i - landmarkCount].y;
        }

        // Tools that use landmarks get the restored points, so their output goes back to the
        // unedited face.
        if (currentToolType.hasMode(FACE_TUNE_MODE) && currentTool instanceof FaceCallback) {
            ((FaceCallback) currentTool).setPoints(facePoints);
        }
        resetFaceTuneView();
    }

    public void resetFaceTuneView() {
        // -1 is the reset value for the overlay's scale and touch point. onLandmarkClicked sets
        // its own scale when the overlay opens.
        FaceState.getInstance().faceTuneScale = -1;
        FaceState.getInstance().faceTuneTouchPoint.set(-1, -1);
        faceTunePhoto.resetTouch();
        faceTuneContainer.setVisibility(View.INVISIBLE);
    }


    public void applyFaceTuneEdits() {
        // Makes the dragged positions permanent by writing facePoints back into the selected face,
        // using the same layout as cancelFaceTune.
        int landmarkCount = faceTuneInfo.faceInfo.lands.length;
        for (int i = 0; i < landmarkCount; i++) {
            faceTuneInfo.faceInfo.lands[i].x = facePoints[i].x;
            faceTuneInfo.faceInfo.lands[i].y = facePoints[i].y;
        }

        int count = landmarkCount + faceTuneInfo.faceInfo.pupils.length;
        for (int i = landmarkCount; i < count; i++) {
            // Pupil coordinates are cast to int on the way back, so fractions are dropped.
            faceTuneInfo.faceInfo.pupils[i - landmarkCount].x = (int) facePoints[i].x;
            faceTuneInfo.faceInfo.pupils[i - landmarkCount].y = (int) facePoints[i].y;
        }

        resetFaceTuneView();
    }

    /**
     * Names the XML element loadPatternInfo reads. It is set by loadToolTemplate and
     * resetTemplateKey, and an empty value loads nothing.
     */
    String templateKey = "";
    /**
     * Null when initFaceTune found no selected face. onLandmarkClicked checks for that.
     */
    private FaceTuneTouchImageView faceTunePhoto;
    /**
     * Parser state shared across loadPatternInfo calls. It is cleared by the template's end tag.
     */
    boolean insideTemplateTag = false;

    @Override
    public void onToolRequested() {
        controlBar.resetSeekThumb();
        userPhotoCanvas.showToolsBar();
        // Mode 0 is the counterpart of the mode 1 set in onEraseToggled. Movement is locked so
        // drags reach the tool.
        setToolMode(0);
        userPhotoCanvas.setLockMovement(true);
    }

    @Override
    public void onClick(View v) {
        Logger.debug("onClick v.getId() %s", getResources().getResourceEntryName(v.getId()));
        switch (v.getId()) {
            case R.id.btn_face_tune_debug_mode:
                faceTunePhoto.setLandmarkType(FaceState.LandmarkRegion.LAND_ALL);
                faceTunePhoto.setDebugMode(true);
                faceTunePhoto.invalidate();
                break;
            case R.id.btn_face_tune_cancel:
                cancelFaceTune();
                break;
            case R.id.btn_face_tune_ok:
                applyFaceTuneEdits();
                break;
            case R.id.footer_ib_cancel:
                Logger.debug("footer_ib_cancel, m_bToolInit %s", toolInitialized);
                // FACE_RESHAPE marks itself initialized on cancel, so onBackPressed does not
                // refuse to close it.
                if (currentToolType == FACE_RESHAPE) toolInitialized = true;

                cancelAndExit();
                break;
            case R.id.footer_iv_premium:
                // The premium badge leads to the purchase flow as if done had been pressed, so the
                // outcome saves.
                setFooterEnabled(true);
                doneClicked = true;
                showPurchaseDialog(true);
                break;
            case R.id.tv_magic_upgrade:
                // The magic upgrade link disables the footer and treats the outcome as a cancel.
                setFooterEnabled(false);
                doneClicked = false;
                showPurchaseDialog(false);
                break;
            case R.id.tv_detail_tab1:
                // Without a face, tab 1 is refused with a dialog, except for BLEMISH.
                if (FaceState.getInstance().getFaceCount() <= 0 && currentToolType != BLEMISH) {
                    NoFaceDialog.show(this, null);
                    break;
                }
                if (detailTabIndex != 1) selectDetailTab(1);

                break;
            case R.id.tv_detail_tab2:
                if (detailTabIndex != 2) {
                    selectDetailTab(2);
                }

                break;
            case R.id.footer_ib_done:
                Logger.debug("footer_ib_done");
                // doneClicked lets a later purchase result carry on with the save.
                doneClicked = true;
                saveAndExit();
                break;
        }
    }

    public void saveAndExit() {
        Logger.debug("V - onDoneClicked");
        // Runs the apply steps in order: analytics, feature flags, sticker merge, then the
        // FaceState write. History is cleared, the tool reset and the activity finished. Bitmaps
        // are recycled later, in onDestroy.
        AnalyticsEvents.logToolUsed(ToolActivity.this, currentToolType.name());

        Prefs.isUserPremium(ToolActivity.this);

        if (1 == 0 && !demoMode && !pendingSave && currentToolType.hasMode(PREMIUM_BADGE) && !premiumPending) {
            Logger.debug("showPurchaseDialog isUserPremium == false, mCurrentTool.TYPE %s", currentTool.toolType);
            showPurchaseDialog(true);
            return;
        }

        // Analytics only, and no pixels change here.
        applyCurrentToolEdit();

        // smooth tool
        // set flags
        if (currentTool.toolType == MAGIC) {
            // Merges the seven MAGIC feature flags into FaceState. Flags are only ever set to true
            // here and never cleared.
            for (int i = 0; i < 7; i++) {
                boolean[] featureMask = ((SmoothTool2) currentTool).featureMask;
                if (featureMask != null && featureMask[i])
                    FaceState.getInstance().landmarkFlags[i] = true;
            }
        }

        // sticker tool
        if (currentToolType == STICKER) {
            // Renders the sticker layer and merges it onto the edited image using the canvas
            // view's layout.
            Bitmap stickerBitmap = stickerView.createBitmap();
            editedBitmap = BitmapUtils.compositeToView(editedBitmap, stickerBitmap, (TouchImageView) userPhotoCanvas, this);

            AnalyticsEvents.logStickersSaved(ToolActivity.this);
        }

        // blemish
        if (currentTool.toolType == BLEMISH && editHistory.getMaskState() != null) {
            // BLEMISH saves the history's mask state bitmap instead of editedBitmap, if there is a
            // non-recycled one.
            Bitmap bmpMask = editHistory.getMaskState().bitmap;

            if (bmpMask != null && !bmpMask.isRecycled()) {
                try {
                    FaceState.getInstance().setCurrentBitmap(bmpMask);
                } catch (OutOfMemoryError e) {
                    Logger.error(e);
                }
            }
        } else {
            // Every other case saves editedBitmap. Running out of memory is only logged.
            try {
                FaceState.getInstance().setCurrentBitmap(editedBitmap);
            } catch (OutOfMemoryError e) {
                Logger.error(e);
            }
        }

        editHistory.clear();
        setResult(RESULT_OK);
        currentTool.reset();
        System.gc();
        // Recycling is left to onDestroy because the photo view still draws these bitmaps during
        // the closing fade.
        finishWithAnimation();
    }

    public void cancelAndExit() {
        // The footer is disabled first. If onBackPressed then refuses, it stays disabled until
        // onResume enables it again.
        setFooterEnabled(false);
        onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    void initFaceTune() {
        // Runs in onCreate, before the tool type is known. With no selected face it returns early,
        // leaving faceTunePhoto and faceTuneContainer null.
        faceTuneInfo = FaceState.getInstance().getSelectedFace();
        Logger.debug("faceTuneInfo %s", faceTuneInfo);

        if (faceTuneInfo == null) return;

        int landmarkCount = faceTuneInfo.faceInfo.lands.length;
        int count = faceTuneInfo.faceInfo.pupils.length + landmarkCount;

        // facePoints holds all landmarks followed by all pupils. For example, 68 landmarks and 2
        // pupils make 70 slots.
        facePoints = new PointF[count];

        for (int i = 0; i < landmarkCount; i++) {
            facePoints[i] = new PointF();
            facePoints[i].x = faceTuneInfo.faceInfo.lands[i].x;
            facePoints[i].y = faceTuneInfo.faceInfo.lands[i].y;
        }

        for (int i = landmarkCount; i < count; i++) {
            facePoints[i] = new PointF();
            facePoints[i].x = faceTuneInfo.faceInfo.pupils[i - landmarkCount].x;
            facePoints[i].y = faceTuneInfo.faceInfo.pupils[i - landmarkCount].y;
        }

        // The index PointUtils computes from the points is stored as FaceState's last face.
        int index = PointUtils.minimumDistance(facePoints);

        FaceState.getInstance().setLastFace(index);

        faceTuneContainer = findViewById(R.id.ll_face_tune_container);
        faceTunePhoto = findViewById(R.id.face_tune_photo);

        // The overlay starts on the shared current photo. onLandmarkClicked later switches it to
        // editedBitmap.
        faceTuneBitmap = FaceState.getInstance().getCurrentBitmap();
        faceTunePhoto.setImageBitmap(faceTuneBitmap);

        // The landmark editor. A press picks the landmark under the finger, a move drags it in
        // image coordinates, and a release hands all points to the tool.
        faceTunePhoto.setOnTouchListener((view, motionEvent) -> {
            int touchAction = motionEvent.getActionMasked();
            switch (touchAction) {
                case MotionEvent.ACTION_DOWN:
                    touchPoint = new PointF(motionEvent.getX(), motionEvent.getY());
                    // setLandmarks returns the index of the touched landmark. A value above 0
                    // starts a drag with panning locked and the magnifier on.
                    selectedLandmarkIndex = faceTunePhoto.setLandmarks(facePoints, touchPoint);
                    if (selectedLandmarkIndex > 0) {
                        faceTunePhoto.setLockMovement(true);
                        touchPoint = faceTunePhoto.toScreenPoint(facePoints[selectedLandmarkIndex]);
                        faceTunePhoto.setMagnifying(true);
                        faceTunePhoto.setMagnifierPos(faceTunePhoto.toMagnifierPos(touchPoint));
                        faceTunePhoto.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    final PointF pointF = new PointF(motionEvent.getX(), motionEvent.getY());
                    if (PointUtils.isInsideView(pointF, faceTunePhoto)) {
                        if (selectedLandmarkIndex > 0) {
                            faceTunePhoto.setLockMovement(true);
                            // Screen to image coordinates: subtract the image offset, then divide
                            // by the scale. For example, a touch at x 120 with offset 20 and scale
                            // 2 gives 50.
                            facePoints[selectedLandmarkIndex].x = (pointF.x - faceTunePhoto.imageOffsetX) / faceTunePhoto.imageScale;
                            facePoints[selectedLandmarkIndex].y = (pointF.y - faceTunePhoto.imageOffsetY) / faceTunePhoto.imageScale;
                            faceTunePhoto.setMagnifierPos(faceTunePhoto.toMagnifierPos(pointF));
                            faceTunePhoto.setLandmarks(facePoints, pointF);
                            faceTunePhoto.invalidate();
                        } else {
                            faceTunePhoto.setLockMovement(false);
                        }
                    }
                    break;
                // Release or cancel ends the drag and unlocks panning. Tools implementing
                // FaceCallback then receive the moved points.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    faceTunePhoto.setLockMovement(false);
                    faceTunePhoto.setMagnifying(false);
                    faceTunePhoto.invalidate();
                    faceTunePhoto.finishDrag();
                    if (currentTool instanceof FaceCallback)
                        ((FaceCallback) currentTool).setPoints(facePoints);
                    break;
            }
            return true;
        });

        findViewById(R.id.btn_face_tune_debug_mode);

        // Both buttons route through onClick, where ok calls applyFaceTuneEdits and cancel calls
        // cancelFaceTune. A long press shows a hint toast.
        View btnOk = findViewById(R.id.btn_face_tune_ok);
        btnOk.setOnClickListener(this);
        btnOk.setOnLongClickListener(view -> {
            ViewHelper.showHintToast(view, getString(R.string.save), ToolActivity.this);
            return true;
        });

        View btnCancel = findViewById(R.id.btn_face_tune_cancel);
        btnCancel.setOnClickListener(this);
        btnCancel.setOnLongClickListener(view -> {
            ViewHelper.showHintToast(view, getString(R.string.cancel), ToolActivity.this);
            return true;
        });
    }

    void initIntensitySeekListener() {
        // The main intensity bar, passed to EditControlPanel. Each thumb release turns the last
        // position into a 0..1 value and routes it by tool type. While the thumb moves, the
        // listener updates the label, the tool quality, or a live reshape value.
        intensitySeekListener = new OnSeekChangeListener() {
            int progressValue;

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Uses currentTool without a check, so a tool must exist before the bar is
                // touched.
                Logger.info("onStopTrackingTouch: mCurrentTool %s, progress %s",
                        currentTool.getClass().getSimpleName(), seekBar.getProgress());
                runOnUiThread(() -> {
                    // Tools handled by the filter bar get a refresh 150 ms later. That return
                    // leaves only the posted runnable, so the value handling below still runs for
                    // every tool.
                    if (manualPanelTool || !fullPanelTool) {
                        if ((currentToolType != FACE_SKIN || !autoMode) && !reshapeTool) {
                            new Handler().postDelayed(() -> filterToolsBar.refresh(), 150);
                            return;
                        }
                    }
                    if (!currentToolType.hasMode(FACE_RESHAPE_MODE)) {
                        ViewFader viewFadeInAnim = new ViewFader(progressText, 12);
                        viewFadeInAnim.setDuration(150);
                        viewFadeInAnim.setInterpolator(new AnticipateInterpolator());
                        viewFadeInAnim.setReverse(true);
                        viewFadeInAnim.start();
                    }
                });
                // For example, a release at 40 gives 0.4.
                intensity = this.progressValue / 100.0f;
                // The five pattern tools take the value through FloatCallback. The other tools are
                // matched by type below, and types without a branch ignore the release.
                if (currentToolType != LIP_COLOR && currentToolType != EYE_LASH && currentToolType != EYE_LINER
                        && currentToolType != EYE_SHADOW && currentToolType != EYE_DOUBLE_LID) {
                    // MAGIC is applied on a new thread behind a loading dialog, which that thread
                    // dismisses once the value is applied.
                    if (currentToolType == MAGIC) {
                        boolean isBusy = FaceState.getInstance().loadingDialog != null
                                && FaceState.getInstance().loadingDialog.isShowing();
                        if (!isBusy) {
                            FaceState.getInstance().loadingDialog = new LoadingDialog(ToolActivity.this);
                            FaceState.getInstance().loadingDialog.show(false);
                        }
                        new Thread(() -> {
                            ((SmoothTool2) currentTool).applyFloat(intensity);
                            FaceState.getInstance().loadingDialog.dismiss();
                        }).start();
                    } else if (currentToolType == EYE_COLOR) {
                        // EYE_COLOR keeps the position in secondaryProgress.
                        secondaryProgress = this.progressValue;
                        ((EyeColorEffect) currentTool).applyFloat(intensity);
                    } else if (currentToolType == EYE_BROW) {
                        // EYE_BROW uses tab 1 for smoothness and tab 2 for intensity, and
                        // remembers each tab's position.
                        if (detailTabIndex == 1) {
                            primaryProgress = this.progressValue;
                            ((EyeBrowEffect) currentTool).setSmoothness(intensity);
                        } else if (detailTabIndex == 2) {
                            secondaryProgress = this.progressValue;
                            ((EyeBrowEffect) currentTool).setIntensity(intensity);
                        }
                    } else if (currentToolType == FACE_SKIN) {
                        // FACE_SKIN in auto mode applies the value and stores it as zoom. In
                        // manual mode it stores it as offset.
                        if (autoMode) {
                            ((SkinTool) currentTool).applyFloat(intensity);
                            currentTool.setZoom(intensity);
                        } else {
                            currentTool.setOffset(intensity);
                        }
                    }
                } else {
                    if (currentTool instanceof FloatCallback) {
                        ((FloatCallback) currentTool).applyFloat(intensity);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                Logger.info("mCurrentTool %s, mToolUsed %s, onStartTrackingTouch1 progress %s",
                        currentTool.getClass().getSimpleName(), currentToolType, seekBar.getProgress());
                runOnUiThread(() -> {
                    // Tools handled by the filter bar skip the label fade-in, except FACE_SKIN in
                    // auto mode.
                    if (manualPanelTool || !fullPanelTool) {
                        if (currentToolType != FACE_SKIN || !autoMode) {
                            return;
                        }
                    }
                    ViewFader viewFadeInAnim = new ViewFader(progressText, 11);
                    viewFadeInAnim.setDuration(150);
                    viewFadeInAnim.setInterpolator(new OvershootInterpolator());
                    viewFadeInAnim.setReverse(true);
                    viewFadeInAnim.start();
                });
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                int progress = seekParams.progress;
                IndicatorSeekBar seekBar = seekParams.seekBar;
                Logger.info("onProgressChanged1 progress %s, fromUser %s", progress, seekParams.fromUser);
                // Same lower clamp as the horizontal bar. Positions under 5 snap back to 5.
                if (currentToolType.hasMode(SEEKBAR_LOWER_BOUND) && progress < 5) seekBar.setProgress(5);

                progressValue = progress;

                // && binds tighter than ||, so this reads (full panel and not manual) or reshape.
                // Those tools only update the label. FACE_SKIN in auto mode also only updates the
                // label, and every other tool gets the position as quality.
                if (!manualPanelTool && fullPanelTool || reshapeTool) {
                    if (progressText != null) progressText.setText(String.valueOf(seekBar.getProgress()));
                } else {
                    if (currentTool != null) {
                        if (currentToolType == FACE_SKIN && autoMode) {
                            if (progressText != null) progressText.setText(String.valueOf(seekBar.getProgress()));
                        } else {
                            Logger.info("onProgressChanged2 mToolUsed %s", currentToolType);
                            currentTool.setQuality(seekBar.getProgress());
                        }
                    }
                }

                // Live reshape values start only after the first preview. The label is hidden and
                // the mapped value goes to the tool while the thumb moves.
                if (toolInitialized) {
                    if (currentTool != null && currentToolType.hasMode(FACE_RESHAPE_MODE)) {
                        if (progressText != null) progressText.setVisibility(View.INVISIBLE);
                        float reshapeIntensity = IntensityMapper.mapProgress(progressValue);
                        Logger.info("onProgressChanged: mCurrentTool %s, progress %s, intensity %s",
                                currentTool.getClass().getSimpleName(), progress, reshapeIntensity);
                        // The device vibrates for 70 ms each time the mapped value reaches 0.
                        if (Math.abs(reshapeIntensity) == 0.0f) {
                            VibrationHelper.cancelVibration();
                            VibrationHelper.vibrate(ToolActivity.this, 70);
                        }
                        if (currentTool instanceof FloatParam) {
                            ((FloatParam) currentTool).setValue(reshapeIntensity);
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps onCreate light: it only reads the tool, prepares face-tune data, the listener, the
        // canvas and OpenCV. Panel setup waits for the first window focus.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        if (savedInstanceState != null) {
            Logger.warn("savedInstance");
        }
        // A missing "DEMO_PIC_RES" extra means demoMode is false.
        demoMode = getIntent().getBooleanExtra("DEMO_PIC_RES", false);
        firstEditedImage = Prefs.isFirstEditImage(this);
        touchBlocked = false;
        // A failure in the face-tune setup is logged, and the tool still opens without the
        // landmark editor.
        try {
            initFaceTune();
        } catch (Exception e) {
            Logger.error(e, "initFaceTune - Error");
        }
        // readToolFromIntent must run before loadToolInfo, which builds the filter model for that
        // type.
        readToolFromIntent();
        loadToolInfo();
        firstFocus = true;
        firstLayout = true;
        initIntensitySeekListener();
        // initCanvas must run before any tool is created, because createTool copies editedBitmap.
        initCanvas();
        initOpenCv();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // not at done or back: the photo view still draws them during the closing fade
        recycleBitmaps();
    }

    @Override
    public void onPause() {
        super.onPause();
        // No transition animation when leaving. finishWithAnimation does its own fade.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        // The canvas stays disabled during the first edited image.
        super.onResume();
        ((TouchImageView) userPhotoCanvas).setEnabled(!firstEditedImage);
        // The footer is enabled again on every resume, undoing cancelAndExit or a purchase flow
        // that disabled it.
        setFooterEnabled(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        System.gc();
        // A pending save runs on every focus change, 100 ms later, and setup is skipped.
        if (pendingSave) {
            new Handler().postDelayed(this::saveAndExit, 100);
            return;
        }
        // First-focus setup, in an order each step depends on: flags, then control bar, then
        // templates, then the panels that read them. The tool comes only after its filter bar
        // exists, the default pattern after the tool, and the preview and toolbar state last.
        if (firstFocus && hasFocus) {
            boolean isBusy = FaceState.getInstance().loadingDialog != null
                    && FaceState.getInstance().loadingDialog.isShowing();
            // A loading dialog is shown only for SHOW_LOADING tools, and not when one is already
            // up.
            updateToolFlags();
            if (!isBusy && currentToolType.hasMode(SHOW_LOADING)) {
                FaceState.getInstance().loadingDialog = new LoadingDialog(this);
                FaceState.getInstance().loadingDialog.show(false);
            }
            initControlBar();
            bottomToolbarStub = findViewById(R.id.stub_bottom_toolbar_container);
            // The stub can be inflated only once. firstFocus keeps this from running again.
            bottomToolbar = (PercentRelativeLayout) bottomToolbarStub.inflate();
            // Global layout fires on every layout pass, so firstLayout limits the entrance
            // animation to the first pass.
            bottomToolbar.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                if (firstLayout) {
                    bottomToolbar.setAlpha(1.0f);
                    showBottomPanel();
                    firstLayout = false;
                }
            });
            // Fills patternInfos, swatches and patternBitmaps before initFooterAndColorDialog
            // posts the list that reads them.
            loadToolTemplate();
            initFooterAndColorDialog();
            // Controls stay disabled until applyAsyncPreview enables them.
            runOnUiThread(() -> setControlsEnabled(false));
            toolInitialized = false;
            startTool(currentToolType);
            setFaceTuneLandmarkType();
            // Casts currentTool by type, so it must follow startTool.
            applyDefaultPattern();
            // The first preview runs on a new thread while refreshToolbarState configures the
            // panels on the UI thread.
            new Thread(this::applyAsyncPreview).start();
            refreshToolbarState();
            firstFocus = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is refused until the first preview finishes and during the first edited image.
        // cancelAndExit depends on this too.
        if (!toolInitialized) {
            Logger.debug("m_bToolInit is false - no back");
            return;
        }
        if (Prefs.isFirstEditImage(this)) {
            return;
        }
        System.gc();
        AnalyticsEvents.logToolUsed(this, currentToolType.name());
        // Cancel discards the history and the tool's state. FaceState's photo is left unchanged,
        // so the caller gets RESULT_CANCELED with the photo as it was.
        editHistory.clear();
        setResult(RESULT_CANCELED);
        if (currentTool != null) {
            currentTool.reset();
        }
        finishWithAnimation();
    }

    @Override
    public void onBackwardClicked() {
        AnalyticsEvents.logBackArrow(this);
        blemishDragging = true;
        // blemishDragging is set first, so the rectangle callback that follows stops the pulse
        // instead of starting it.
        ControlsState.State state = editHistory.undo();
        if (state != null) {
            ToolType stateType = state.toolType;
            // A state with no tool type replaces editedBitmap directly. A state of the current
            // tool's type goes back through the tool.
            if (stateType != null) {
                if (currentTool != null && currentTool.toolType == stateType) {
                    // TEETH_WHITENING_MANUAL, SMOOTH and DETAILS_FILTER record partial patches, so
                    // the full image is rebuilt from history up to the new index. Teeth patches
                    // are layered, and the other two replace their area.
                    if (stateType != TEETH_WHITENING_MANUAL && stateType != SMOOTH && stateType != DETAILS_FILTER) {
                        applyBitmapToTool(state.bitmap);
                    } else {
                        Bitmap bitmap;
                        if (currentTool.toolType == TEETH_WHITENING_MANUAL) {
                            bitmap = buildComposite();
                        } else {
                            bitmap = buildMaskedComposite();
                        }
                        // An empty history gives null, and the rest of the undo is skipped.
                        if (bitmap == null) return;
                        applyBitmapToTool(bitmap);
                    }
                }
            } else {
                // Running out of memory shows a toast and finishes the activity.
                try {
                    setEditedBitmap(state.bitmap);
                } catch (OutOfMemoryError e) {
                    Toast.makeText(this, "Low Memory", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            // BLEMISH also restores the clone stamp's own state after the bitmap changes.
            if (currentTool != null && currentTool.toolType == BLEMISH) {
                ((CloneStampTool) currentTool).restore();
            }
            if (editedBitmap != null) {
                userPhotoCanvas.setImageBitmap(editedBitmap);
            }
            // At the start of the history the buttons are refreshed so undo can be disabled.
            if (editHistory.previous() == null) {
                controlBar.updateButtonStates();
            }
            userPhotoCanvas.hideToolsBar();
        }
        if (currentToolType == BLEMISH) {
            blemishGuideText.setText(R.string.str_blemish_guide_drag);
        }
    }

    @Override
    public void onForwardClicked() {
        AnalyticsEvents.logForwardArrow(this);
        blemishDragging = true;
        runOnUiThread(() -> controlBar.hideApplyButton());
        // Mirrors onBackwardClicked. A state whose type differs from the tool's, including a null
        // type, replaces editedBitmap directly, and the button states are not refreshed here.
        ControlsState.State state = editHistory.redo();
        if (state != null) {
            if (currentTool != null && currentTool.toolType == state.toolType) {
                ToolType toolType = currentTool.toolType;
                if (toolType != TEETH_WHITENING_MANUAL && toolType != SMOOTH && toolType != DETAILS_FILTER) {
                    applyBitmapToTool(state.bitmap);
                } else {
                    Bitmap bitmap;
                    if (currentTool.toolType == TEETH_WHITENING_MANUAL) {
                        bitmap = buildComposite();
                    } else {
                        bitmap = buildMaskedComposite();
                    }
                    if (bitmap == null) return;
                    applyBitmapToTool(bitmap);
                }
            } else {
                // Same out-of-memory handling as undo, with the error also logged.
                try {
                    setEditedBitmap(state.bitmap);
                } catch (OutOfMemoryError e) {
                    Toast.makeText(this, "Low Memory", Toast.LENGTH_SHORT).show();
                    Logger.error(e);
                    finish();
                }
            }
            if (currentTool != null && currentTool.toolType == BLEMISH) {
                ((CloneStampTool) currentTool).restore();
            }
            if (editedBitmap != null) {
                userPhotoCanvas.setImageBitmap(editedBitmap);
            }
            userPhotoCanvas.hideToolsBar();
            if (currentToolType == BLEMISH) {
                blemishGuideText.setText(R.string.str_blemish_guide_drag);
            }
        }
    }

    void loadRemoteStickers() {
        FaceState.getInstance().loadingDialog = new LoadingDialog(this);
        FaceState.getInstance().loadingDialog.show(false);
        // The current Unix time in seconds is appended to the sticker URL from resources.
        String timestamp = Long.toString(System.currentTimeMillis() / 1000L);
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(getString(R.string.sticker_content_url) + timestamp);
        // OkHttp runs these callbacks on a background thread, so dialog and view work is posted to
        // the UI thread.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(e);
                // On failure the loading dialog is closed and, unless finishing, the
                // non-cancelable alert leads to cancelAndExit.
                runOnUiThread(() -> {
                    try {
                        if (FaceState.getInstance().loadingDialog != null) {
                            FaceState.getInstance().loadingDialog.dismiss();
                        }
                        if (!isFinishing()) {
                            showStickerAlertDialog();
                        }
                    } catch (Exception e2) {
                        Logger.error(e2);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Parses the response body as JSON, then builds the sticker panel on the UI
                    // thread with the shared arrows brought to the front.
                    stickerContent = new JSONObject(response.body().string());
                    runOnUiThread(() -> {
                        if (FaceState.getInstance().loadingDialog != null) {
                            FaceState.getInstance().loadingDialog.dismiss();
                            FaceState.getInstance().loadingDialog = null;
                        }
                        ImageView arrowLeft = findViewById(R.id.iv_arrow_left);
                        ImageView arrowRight = findViewById(R.id.iv_arrow_right);
                        arrowLeft.bringToFront();
                        arrowRight.bringToFront();
                        new StickerPanel(ToolActivity.this,
                                findViewById(R.id.rl_sticker_container),
                                stickerContent, ToolActivity.this, arrowLeft, arrowRight,
                                currentToolType == STICKER);
                    });
                    AnalyticsEvents.logStickersScreen(ToolActivity.this);
                } catch (JSONException | IOException e) {
                    // JSON or read errors take the same path as a network failure.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    @Override
    public void onLandmarkClicked() {
        if (currentToolType.hasMode(FACE_TUNE_MODE)) {
            AnalyticsEvents.logFaceTuneClicked(this);
            // Only FACE_TUNE_MODE tools open the editor, and only if initFaceTune found a face.
            if (faceTunePhoto == null) {
                return;
            }
            faceTunePhoto.setImageBitmap(editedBitmap);
            faceTuneContainer.setVisibility(View.VISIBLE);
            // The overlay opens at scale 1.8 on the current edited image, with the stored
            // landmarks and pupils, and the tool's landmark editing enabled.
            FaceState.getInstance().faceTuneScale = 1.8f;
            FaceState.getInstance().touchPoint.set(-1, -1);
            faceTunePhoto.resetTouch();
            faceTunePhoto.setLandmarks(facePoints, null);
            faceTunePhoto.setPupilInfo(faceTuneInfo.faceInfo.pupils);
            if (currentTool instanceof FaceCallback) {
                ((FaceCallback) currentTool).setEnabled(true);
            }
        }
    }

    @Override
    public void onPanelReset() {
        // Resets zoom and unlocks panning. BLEMISH also refreshes its overlay after the reset.
        userPhotoCanvas.resetView();
        userPhotoCanvas.setLockMovement(false);
        if (currentTool != null && currentTool.toolType == BLEMISH) {
            ((CloneStampTool) currentTool).refreshOverlay();
        }
    }

    @Override
    public void onStickerDismissed() {
        // Removes the sticker that is currently selected on the layer.
        stickerView.removeCurrentSticker();
    }

    private void showPurchaseDialog(boolean fromDone) {
        PremiumDialog dialog = new PremiumDialog(this, R.layout.screen_purchase_screen_first, true);
        // Replaces the inherited premium listener. A purchase closes the dialog, then saves when
        // fromDone is true and cancels otherwise.
        premiumListener = result -> {
            dialog.dismiss();
            Logger.debug("onUserIsPremium! CustomDialog from ToolActivity");
            if (fromDone) {
                Logger.debug("");
                doneClicked = true;
                saveAndExit();
            } else {
                Logger.debug("not isDone X!");
                cancelAndExit();
            }
        };
        dialog.show();
    }

    public void applyBitmapToTool(Bitmap bitmap) {
        if (bitmap != null && currentTool != null) {
            // The tool is given the bitmap as its target and a full-frame preview is redone. That
            // pass may also record a history entry when the tool is not ready.
            currentTool.setTarget(bitmap);
            applyPreviewRect(null);
        }
    }

    /**
     * Tab list used only by the special reshape tabs.
     */
    private HorizontalRecyclerView tabRecycler;

    /**
     * Inflated once on the first focus, and the toolbar below is the inflated view. Code that
     * touches bottomToolbar must run after that.
     */
    private ViewStub bottomToolbarStub;
    private PercentRelativeLayout bottomToolbar;
    private TrailView trailView;
    private TransparentCanvas transparentCanvas;

    private FilterListController filterListController;

    /**
     * The tool's source and the image shown while restore is held. setCompareBitmap replaces it
     * with a copy, and recycleBitmaps frees it in onDestroy.
     */
    private Bitmap compareBitmap;

    /*list*/
    private PointF[] facePoints = null;
    /**
     * Index of the landmark being dragged, from the latest press. Only values above 0 let a drag
     * move a point.
     */
    private int selectedLandmarkIndex = -1;
    /**
     * Position of the latest press on the overlay, replaced by the dragged landmark's screen
     * position when a drag starts.
     */
    private PointF touchPoint;

}
