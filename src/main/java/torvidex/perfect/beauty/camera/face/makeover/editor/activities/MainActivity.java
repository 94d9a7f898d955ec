/*
 * Runs the main photo editing screen. It loads a picture from a share intent, a bundled demo
 * resource or a file path, downscales it, runs face detection and makeup setup on a background
 * thread, and shows the result in a zoomable editor view. Footer taps choose a tool: colour
 * adjustments run in place through AdjustController, while other tools use a worker thread that
 * waits until FaceState reports detection locked and makeup ready, checks the needed landmarks,
 * slides the bottom bar out and opens the tool, crop or filters screen. Each successful result
 * comes back through onActivityResult, becomes the working bitmap and is recorded as a copy in
 * ControlsState for undo and redo. The FaceState singleton holds the bitmaps, faces, zoom and
 * readiness flags that this activity and the screens it starts read and write. On a first edit a
 * tutorial chain runs through request codes 100, 103, 104 and 106.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import util.log.Logger;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.Meri_Add_Wali_Class;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ControlsState;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.DeviceUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog.NoFaceDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.app.onboarding.OnboardingListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.app.onboarding.WelcomeDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog.NoCreditsDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog.PremiumDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.share.ShareDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.LoadingDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.NonTouchableCoordinatorLayout;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.PanelHolder;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.FooterPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.ImageEditorView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TouchImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.EditControlPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.TouchListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.FooterClickListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterModel;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.adjust.AdjustController;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AnalyticsEvents;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AppseeUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.TutorialHelper;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.TutorialStep;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewFader;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import java.io.File;
import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Implements its own footer, edit-control, touch, no-credits and onboarding callbacks, so the
 * panels and dialogs it creates call straight back into the methods below.
 */
public class MainActivity extends BaseActivity implements FooterClickListener, FooterPanel.FooterListener, TouchListener, NoCreditsDialog.UpgradeListener, OnboardingListener {

    static {
        // Lets AppCompat load vector drawables from resources on older platform versions; it runs
        // once when the class is loaded, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    LinearLayout zoomShowcaseLayout;
    private ViewGroup footerBar;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private FloatingActionButton saveButton;
    private FloatingActionButton backButton;
    private TranslateAnimation bottomBarAnimation;
    private ImageEditorView imageEditorView;
    private FooterPanel footerPanel;
    private EditControlPanel editControlPanel;
    private SeekBarPanel seekBarPanel;
    /**
     * Footer list whose first child is clicked programmatically after a purchase and after the
     * footer showcase, to start the first tool without a user tap.
     */
    HorizontalRecyclerView footerMenu;
    private Bitmap workingBitmap;        // работающий BMP
    private Bitmap originalBitmap;        // оригинальный BMP
    private ToolType toolType;            // текущий тип ТУЛС
    /**
     * Set for each tool in onFooterClicked; the waiting worker thread reads it to decide whether a
     * picture with no detected face ends the action with the no-face dialog.
     */
    private boolean requiresFace;
    /**
     * Undo/redo history of bitmap and face snapshots: pushHistory adds entries, onBackwardClicked
     * and onForwardClicked move through it, and releaseResources clears it.
     */
    protected ControlsState controlsState;
    /**
     * True when the picture came from a bundled demo resource; handed on to the footer panel and
     * to the tool, save and share screens.
     */
    private boolean usedDemoPic;
    /**
     * Copied from Prefs in onCreate. While true, the photo view is disabled, only the magic footer
     * item works, and the welcome tutorial runs in place of the loading dialog.
     */
    private boolean firstEditImage;
    /**
     * Makes onBackPressed ignore the back key while the welcome tutorial is up.
     */
    private boolean showingTutorial;
    private boolean magicFlag;
    /**
     * Guard against repeated taps: cleared when a footer action or the filters screen starts, and
     * set again when the action ends or fails, or when the activity resumes.
     */
    private boolean actionEnabled;
    /**
     * Set for 300 ms after each compare press so the original image stays visible at least that
     * long, even on a very short tap.
     */
    private boolean touchHold;
    private BaseLoaderCallback openCvLoaderCallback;
    Meri_Add_Wali_Class meraAD;
    /**
     * Makes onResume start face detection only on the first resume of this instance.
     */
    private boolean firstResume;
    private int showcasePadding;
    private PercentRelativeLayout bottomToolbar;
    /**
     * Starts at 35 and is replaced whenever the main container reports a finger size; handed to
     * the tool screen.
     */
    private float fingerSize = 35.0F;
    /**
     * Ten result slots that the detector fills; initFaceDetection recreates and resets every slot
     * before each run, so no face from an earlier picture is left behind.
     */
    private FaceDetectionResult[] faceResults = new FaceDetectionResult[10];
    WelcomeDialog welcomeDialog = null;
    /**
     * android.resource URI of the demo picture. The artbot filters screen gets it as its image
     * path when the intent carries no URI_PIC_PATH.
     */
    private String demoImageUri = null;
    /**
     * Chooses in onSaveClicked between the share dialog shown over this screen and SaveActivity;
     * it starts as true.
     */
    private boolean shareDialogEnabled = true;
    private boolean resultSaved = false;

    private void showSecondShowcase() {
        // getDimension returns pixels, and dividing by the display density gives
        // density-independent units. For example, 48 px on a density-3 screen gives 16, and this
        // showcase uses half of that as padding.
        showcasePadding = (int) (getResources().getDimension(R.dimen.showcase_padding_regular) / getResources().getDisplayMetrics().density);

        // Highlights the first tool view of the footer. The showcase reports back through
        // onActivityResult with request code 100.
        View textView = footerPanel.getToolView(0);
        TutorialStep step = new TutorialStep(textView, getString(R.string.showcase_second_title), getString(R.string.showcase_second_text),
                showcasePadding / 2, false);

        TutorialHelper.showTutorials(this, 100, 0, Collections.singletonList(step),
                com.ralberia.tutorialview.object.b_2.a_2.RIGHT);
    }

    private void showFloatingButtons() {
        saveButton.show();
        backButton.show();
    }

    private void showWelcomeDialog() {
        // Posting with zero delay runs the dialog after the current message. The checks inside
        // skip it if the activity is finishing or destroyed (isDestroyed is only asked where
        // DeviceUtils says it is supported), if the app is not visible, or if the footer panel is
        // already open.
        new Handler().postDelayed(() -> {
            if (isFinishing() || (DeviceUtils.supportsIsDestroyed() && isDestroyed()) || !TalmeniaApp.getInstance().isAppVisible() || (
                    footerPanel != null && footerPanel.isShowing())) {
                return;
            }
            try {
                welcomeDialog = new WelcomeDialog(this);
                // Purchases made from the welcome dialog report to this listener.
                premiumListener = new MainPremiumListener(this);
                welcomeDialog.setCallback(new PurchaseDialogListener(this));
                welcomeDialog.show();
            } catch (Exception e) {
                Logger.error(e);
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, 0);
    }

    private void checkAndShowShowcase(int index) {
        // When makeup was already applied, the tutorial ends at once instead of showing another
        // step.
        if (FaceState.getInstance().hasMakeup) {
            Logger.warn("checkAndShowShowcase MAIN_ACTIVITY stop");
            finishTutorial(RESULT_OK);
            return;
        }
        // Steps appear only during the first edit and only when at least one face was found.
        if (Prefs.isFirstEditImage(this) && FaceState.getInstance().getFaceCount() >= 1) {
            int showcasePadding = (int) (getResources().getDimension(R.dimen.showcase_padding_regular) / getResources().getDisplayMetrics().density);
            // The 200 ms delay lets the screen settle before the target view is highlighted, and
            // the step is dropped if the activity has gone or is hidden by then.
            new Handler().postDelayed(() -> {
                if (isFinishing() || (DeviceUtils.supportsIsDestroyed() && isDestroyed()) || !TalmeniaApp.getInstance().isAppVisible()) {
                    return;
                }
                View textView;
                String title;
                String text;
                int requestCode;
                // The index picks the target view and the request code whose result drives the
                // next step. Index 0 highlights undo and returns 103, whose handler clicks undo
                // and shows step 1. Step 1 returns 104, which clicks redo and shows step 3. Step 3
                // returns 106, which finishes the tutorial. Any other index falls to an empty step
                // on the undo button.
                switch (index) {
                    case 0:
                        textView = editControlPanel.getBackwardButton();
                        title = getString(R.string.showcase_backward_title);
                        text = getString(R.string.showcase_backward_text);
                        requestCode = 103;
                        break;
                    case 1:
                        textView = editControlPanel.getForwardButton();
                        title = getString(R.string.showcase_forward_title);
                        text = getString(R.string.showcase_forward_text);
                        requestCode = 104;
                        break;
                    case 3:
                        textView = saveButton;
                        title = getString(R.string.showcase_finish_title);
                        text = getString(R.string.showcase_finish_text);
                        requestCode = 106;
                        break;
                    default:
                        textView = editControlPanel.getBackwardButton();
                        title = "";
                        text = "";
                        requestCode = 103;
                        break;
                }
                TutorialStep step = new TutorialStep(textView, title, text, showcasePadding, false);
                step.setDismissable(true);
                TutorialHelper.showTutorials(this, requestCode, 0, Collections.singletonList(step),
                        com.ralberia.tutorialview.object.b_2.a_2.LEFT);
            }, 200);
        }
    }

    /**
     * Ends the first-edit tutorial for good by clearing the preference and the in-memory flags. On
     * RESULT_OK it also offers the try-now dialog, whose button releases every image and restarts
     * StartActivity with USER_SAVED_IMAGE.
     */
    private void finishTutorial(int result) {
        Logger.debug("resultCode %s (RESULT_OK == %s)", result, RESULT_OK);
        Prefs.setFirstEditImage(this, false);
        firstEditImage = false;
        showingTutorial = false;
        // Clears hasMakeup so that a later checkAndShowShowcase is not cut short by a value left
        // over from this run.
        FaceState.getInstance().hasMakeup = false;

        if (result == RESULT_OK) {
            AnalyticsEvents.logFinishTutorial(this);
            try {
                PremiumDialog tryDialog = new PremiumDialog(this, R.layout.dialog_try_now);
                tryDialog.setTryNowListener(view -> goToStartActivity(true));
                tryDialog.show();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private void hideFloatingButtons() {
        saveButton.hide();
        backButton.hide();
    }

    // при выборе Filter - показать все рабочие кнопки
    private void setupFooterButtons() {
        // Lifts the bottom toolbar by 6.25 percent of the screen so the adjust footer bar fits
        // below it; hideFooterBar sets the margin back to 0.
        bottomToolbar.setLayoutParams(ViewHelper.setBottomMarginPercent(6.25f, bottomToolbar));

        footerBar = findViewById(R.id.footer_v_x_main_activity);
        footerBar.setVisibility(View.VISIBLE);
        footerPanel.setToolsType(5);
        footerPanel.show();

        ImageButton cancelBtn = footerBar.findViewById(R.id.footer_ib_cancel);
        // Cancel drops the live colour filter and reloads the last committed bitmap from
        // FaceState, so nothing from the adjustment session reaches the history.
        cancelBtn.setOnClickListener(v -> {
            showFloatingButtons();
            hideFooterBar();
            // сброс до исходного состояния
            ((ImageView) imageEditorView).setColorFilter(null);
            setWorkingBitmap(FaceState.getInstance().getCurrentBitmap());
            imageEditorView.setImageBitmap(workingBitmap);
            imageEditorView.hideToolsBar();
            AdjustController.reset();
        });

        ImageButton doneBtn = footerBar.findViewById(R.id.footer_ib_done);
        // Done bakes the preview colour filter into a new bitmap and stores it as FaceState's
        // current bitmap. It then clears the view's filter so the effect is not drawn twice on top
        // of the baked pixels, and records the result in the history.
        doneBtn.setOnClickListener(v -> {
            showFloatingButtons();
            hideFooterBar();
            // filter - apply
            ColorFilter canvasFilter = ((ImageView) imageEditorView).getColorFilter();
            FaceState.getInstance().setCurrentBitmap(BitmapUtils.applyColorFilter(workingBitmap, canvasFilter));
            imageEditorView.hideToolsBar();
            ((ImageView) imageEditorView).setColorFilter(null);
            setWorkingBitmap(FaceState.getInstance().getCurrentBitmap());
            imageEditorView.setImageBitmap(workingBitmap);
            pushHistory();
        });
    }

    /**
     * Runs on the worker thread started in onResume. The bitmap is copied into a 4-channel Mat and
     * converted to 3-channel RGB, because the detection engine reads the Mat through its native
     * address.
     */
    private void initFaceDetection() {
        try {
            Bitmap bmp = workingBitmap;

            Mat colorMat = new Mat(bmp.getHeight(), bmp.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(bmp, colorMat, false);

            Mat rgbMat = new Mat(bmp.getHeight(), bmp.getWidth(), CvType.CV_8UC3);
            Imgproc.cvtColor(colorMat, rgbMat, Imgproc.COLOR_RGBA2RGB);
            // The RGBA Mat is released right after conversion, which frees its native memory
            // before detection allocates more.
            colorMat.release();

            for (int i = 0; i < 10; i++) {
                faceResults[i] = new FaceDetectionResult();
                faceResults[i].reset();
            }

            // Detection starts from an upright, unmirrored pose; initMakeup and pushHistory read
            // these values later.
            FaceState.getInstance().rotation = 0;
            FaceState.getInstance().mirrored = false;
            if (!rgbMat.empty()) {
                // detectFaces fills faceResults and returns how many faces it found. A selection
                // index of -1 marks that no face is selected.
                int faceCount = TalmeniaApp.getFaceDetectEngine(this).detectFaces(rgbMat.getNativeObjAddr(), faceResults);
                FaceState.getInstance().setFaces(faceResults, faceCount);
                FaceState.getInstance().selectFace(0);

                if (faceCount >= 1) {
                    FaceState.getInstance().selectFace(0);
                } else {
                    FaceState.getInstance().selectFace(-1);
                }
                rgbMat.release();
            }
            // The face state is locked even when no face was found. That lock releases the polling
            // loop in onFooterClicked and keeps onResume from running detection again.
            FaceState.getInstance().setFaceLocked(true);

            runOnUiThread(System::gc);
            // Footer changes must run on the UI thread. footerPanel can still be null if the post
            // in initViews has not run yet, which the catch absorbs.
            runOnUiThread(() -> {
                try {
                    footerPanel.setToolsType(0);
                } catch (Exception e) {
                    Logger.error(e);
                }
            });
        } catch (NullPointerException | OutOfMemoryError e) {
            runOnUiThread(() -> {
                Toast.makeText(this, "Low Memory", Toast.LENGTH_SHORT).show();
                finish();
            });
        }
    }

    /**
     * Prepares the makeup engine for the selected face and does nothing when no face was detected.
     * It is called after detection finds a single face, after the face picker returns (request
     * 304), and after undo or redo restores face data.
     */
    private void initMakeup() {
        if (FaceState.getInstance().getFaceCount() <= 0) {
            return;
        }
        try {
            Bitmap bmp = workingBitmap;

            Mat colorMat = new Mat(bmp.getHeight(), bmp.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(bmp, colorMat, false);

            Mat rgbMat = new Mat(bmp.getHeight(), bmp.getWidth(), CvType.CV_8UC3);
            Imgproc.cvtColor(colorMat, rgbMat, Imgproc.COLOR_RGBA2RGB);
            colorMat.release();

            FaceDetectionResult[] selectedFace = new FaceDetectionResult[]{FaceState.getInstance().getSelectedFace()};

            if (!rgbMat.empty()) {
                // Passes exactly one face, together with the rotation and mirror flags stored in
                // FaceState.
                TalmeniaApp.getMakeupEngine().initializeFaceData(rgbMat.getNativeObjAddr(), selectedFace, 1, FaceState.getInstance().rotation, FaceState.getInstance().mirrored);
                rgbMat.release();
            }

            // The ready flag is what the footer's wait loop and onBackPressed check before letting
            // a face tool start or the user leave.
            FaceState.getInstance().setReady(true);
        } catch (NullPointerException | OutOfMemoryError e) {
            runOnUiThread(this::finish);
            Logger.error(e);
            Logger.warn("EXCEPTION in makeup_init");
        }
    }

    @Override
    public void onUpgrade() {
        PremiumDialog purchaseDialog = new PremiumDialog(this, R.layout.screen_purchase_screen_first, true);
        premiumListener = productId -> {
            purchaseDialog.dismiss();
            View view1 = footerMenu.getChildAt(0);
            if (view1 != null) {
                view1.performClick();
            }
            Logger.debug("onUserIsPremium! CustomDialog from MainActivity no more credits - magic!");
        };
        purchaseDialog.show();
    }

    @Override
    public void onArtbot() {
        openActivityOfType(44);
    }

    /**
     * Tries a share intent first. Otherwise the extras choose between a bundled demo resource and
     * a file path in URI_PIC_PATH. It returns null when there are no extras or the demo id is -1,
     * and onCreate then finishes the activity.
     */
    public Bitmap getBitmapFromPreviousActivity() {
        Bitmap bitmap = null;
        Intent intent = getIntent();
        Logger.debug("getBitmapFromPreviousActivity intent %s", intent);

        bitmap = getBitmapFromIntent(intent);

        if (bitmap != null) {
            return bitmap;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("USED_DEMO_PIC")) {
                usedDemoPic = true;
                int drawableId = bundle.getInt("DEMO_PIC_RES", R.drawable.noimage);
                if (drawableId == -1) {
                    return bitmap;
                }
                // Builds an android.resource URI from the package name and drawable id, so the
                // demo picture decodes along the same URI path as a shared image.
                Uri imageUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + drawableId);
                demoImageUri = imageUri.toString();
                Logger.debug("USED_DEMO_PIC imageUri %s", demoImageUri);
                bitmap = BitmapUtils.decodeUriForScreen(this, imageUri);
            } else {
                usedDemoPic = false;
                try {
                    String imagePath = bundle.getString("URI_PIC_PATH");
                    // A missing path makes new File throw NullPointerException, which leads to a
                    // toast and closes the screen.
                    Logger.debug("imagePath: %s \n image file size: %s KB", imagePath, new File(imagePath).length() / 1024);
                    bitmap = BitmapUtils.loadBitmapFromPath(this, imagePath);
                } catch (NullPointerException e) {
                    Logger.error(e);
                    Toast.makeText(this, "Image Load Failed...", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }

        return bitmap;
    }

    /**
     * The crop screen reports back with request code 302. There both the current and the base
     * bitmap are taken from FaceState, because cropping changes the original too.
     */
    void openCropActivity() {
        hideFloatingButtons();
        Intent intent = new Intent(MainActivity.this, CropActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 302);
        overridePendingTransition(0, 0);
    }

    /**
     * Passes the chosen tool, the last finger size and the demo flag. The result returns as
     * request code 300.
     */
    void openToolActivity() {
        hideFloatingButtons();
        Intent intent = new Intent(MainActivity.this, ToolActivity.class);
        intent.putExtra("TOOL_KEY", toolType);
        intent.putExtra("FINGERSIZE_KEY", fingerSize);
        intent.putExtra("DEMO_PIC_RES", usedDemoPic);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 300);
        overridePendingTransition(0, 0);
    }

    /**
     * Binds the views and panels. onCreate calls it before loading the bitmap, so imageEditorView
     * exists when the first image is set.
     */
    void initViews() {
        zoomShowcaseLayout = findViewById(R.id.zoom_showcase_layout);
        zoomShowcaseLayout.bringToFront();

        controlsState = new ControlsState();
        editControlPanel = new EditControlPanel(this, this, controlsState, findViewById(R.id.control_bar), null);
        seekBarPanel = new SeekBarPanel(getBaseContext(), findViewById(R.id.filter_tools), findViewById(R.id.tools_ui), editControlPanel);
        try {
            // Building a GPUImage serves only as a probe: it throws IllegalStateException when
            // OpenGL ES 2.0 is missing, and the screen carries on after the toast.
            new GPUImage(getBaseContext());
        } catch (IllegalStateException ise) {
            Toast.makeText(this, "OpenGL ES 2.0 is not supported on this phone.", Toast.LENGTH_LONG).show();
            Logger.error(ise);
        }
        imageEditorView = (TouchImageView) findViewById(R.id.user_photo_canvas);
        imageEditorView.setFilterToolsBar(seekBarPanel);

        NonTouchableCoordinatorLayout mainView = findViewById(R.id.mainContainer);
        // Keeps fingerSize in step with each size the container reports.
        mainView.setOnFingerSizeCaughtListener(fs -> fingerSize = fs);

        footerMenu = findViewById(R.id.footer_menu);
        arrowLeft = findViewById(R.id.iv_arrow_left);
        arrowRight = findViewById(R.id.iv_arrow_right);

        // The footer panel is built only after the footer list has been laid out, so footerPanel
        // stays null until then; code that may run earlier checks it for null.
        footerMenu.post(() -> {
            footerPanel = new FooterPanel(getBaseContext(), getWindowManager(), this, footerMenu, arrowLeft, arrowRight, usedDemoPic);
            footerPanel.setListener(this);
            footerPanel.setToolsType(0);
            new PanelHolder(footerPanel);
        });

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(v -> {
                    // Disabling the button for a moment drops double taps that would otherwise
                    // open two exit dialogs.
                    ViewHelper.disableBriefly(backButton);
                    MainActivity.this.onBackClicked(v);
                }
        );
        backButton.setOnLongClickListener(v -> {
            ViewHelper.showHintToast(v, getString(R.string.back), MainActivity.this);
            return true;
        });

        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnLongClickListener(v -> {
            ViewHelper.showHintToast(v, getString(R.string.save), MainActivity.this);
            return true;
        });
        saveButton.setOnClickListener(new MainClickListener(this));

        bottomToolbar = findViewById(R.id.bottom_toolbar_container);
    }

    /**
     * Logs the finish event, then on the UI thread shows the share dialog or, when that is turned
     * off, opens SaveActivity with request code 303.
     */
    public void onSaveClicked(View view) {
        ViewHelper.disableBriefly(saveButton);
        AnalyticsEvents.logFinish(this);

        Thread thread = new Thread(() -> runOnUiThread(() -> {
                    if (shareDialogEnabled) {
                        ShareDialog dialog = new ShareDialog(MainActivity.this, usedDemoPic);
                        // After sharing, the adjustments are reset and StartActivity opens with
                        // USER_SAVED_IMAGE; this activity is not finished here.
                        dialog.setCallback(() -> {
                            try {
                                AdjustController.reset();
                                Intent intentStartActivity = new Intent(MainActivity.this, StartActivity.class);
                                intentStartActivity.putExtra("USER_SAVED_IMAGE", true);
                                startActivity(intentStartActivity);
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        });
                        dialog.show();
                    } else {
                        Intent intent = new Intent(MainActivity.this, SaveActivity.class);
                        intent.putExtra("DEMO_PIC_RES", usedDemoPic);
                        startActivityForResult(intent, 303);
                    }
                }
        ));
        thread.start();
    }

    // hides the bottom toolbar and, when the animation ends, opens the screen for the given type
    public void openActivityOfType(int typeOfActivity) {
        bottomBarAnimation = ViewFader.slideOut(bottomToolbar);
        bottomToolbar.setAnimation(bottomBarAnimation);
        ViewPropertyAnimator viewPropertyAnimator = bottomToolbar.animate();
        // The end action runs after the slide-out animation. Type 44 opens the artbot filters, 4
        // the plain filters, 2 the tool screen and 3 the crop screen; any other type only hides
        // the bar. onActivityResult slides the bar back for requests 300, 301 and 302.
        viewPropertyAnimator.withEndAction(() -> runOnUiThread(() -> {
            Logger.debug("prlBottomToolbarContainer type %s", typeOfActivity);
            switch (typeOfActivity) {
                case 44:
                    Logger.debug("TYPE_ARTBOT_FILTERS_ACTIVITY %s", typeOfActivity);
                    openFiltersActivity(true);
                    break;
                case 4:
                    openFiltersActivity(false);
                    break;
                case 2:
                    try {
                        openToolActivity();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    break;
                case 3:
                    openCropActivity();
                    break;
            }
        }));
        viewPropertyAnimator.start();
    }

    // нажатие кнопки BACK на footerBar
    @Override
    public void onBackwardClicked() {
        AnalyticsEvents.logBackArrow(this);

        // undo returns null once the history is at its first entry, and that case is reported as
        // the original image.
        ControlsState.State prevState = controlsState.undo();
        if (prevState != null) {
            restoreHistoryState(prevState);
        } else {
            Toast.makeText(this, "Original Image", Toast.LENGTH_SHORT).show();
            Logger.debug("Original Image");
        }
    }

    @Override
    public void onChangeFaceClicked() {
        openFaceSelectActivity();
    }

    @Override
    public void onImageFilter() {
        // Ignored while another action is running, and during the first-edit tutorial once a face
        // exists.
        if (!actionEnabled) {
            return;
        }
        if (FaceState.getInstance().getFaceCount() >= 1 && Prefs.isFirstEditImage(this)) {
            return;
        }
        // A scale and touch point of -1 clear the stored zoom, so the next screen starts unzoomed.
        FaceState.getInstance().scale = -1;
        FaceState.getInstance().touchPoint.set(-1, -1);
        ((TouchImageView) imageEditorView).isZoomed = false;
        imageEditorView.hideToolsBar();
        // Cleared to block repeated taps; onResume sets it again when the user comes back.
        actionEnabled = false;
        AnalyticsEvents.logFilter(this);
        openActivityOfType(4);
    }

    /**
     * Frees every bitmap this screen and FaceState hold and returns FaceState to its no-image
     * state: face count and last face -1, unlocked and not ready. StartActivity can then begin
     * with a new picture. The FaceState bitmaps are set to null as well as recycled, so later code
     * cannot draw a recycled bitmap through them.
     */
    public void releaseResources() {
        if (FaceState.getInstance().baseBitmap != null) {
            FaceState.getInstance().baseBitmap.recycle();
            FaceState.getInstance().baseBitmap = null;
        }
        if (FaceState.getInstance().currentBitmap != null) {
            FaceState.getInstance().currentBitmap.recycle();
            FaceState.getInstance().currentBitmap = null;
        }
        if (originalBitmap != null) {
            // originalBitmap and workingBitmap can point at the bitmaps already recycled above,
            // hence the isRecycled checks before recycling.
            if (!originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
            originalBitmap = null;
        }
        if (workingBitmap != null) {
            if (!workingBitmap.isRecycled()) {
                workingBitmap.recycle();
            }
            workingBitmap = null;
        }
        FaceState.getInstance().setLabel("");
        controlsState.clear();
        resultSaved = false;

        FaceState.getInstance().setFaceLocked(false);
        FaceState.getInstance().setReady(false);
        FaceState.getInstance().setFaceCount(-1);
        FaceState.getInstance().setLastFace(-1);

        AdjustController.reset();
    }

    @Override
    public void onRetouch() {
        showPurchaseScreen();
    }

    /**
     * Records copies of the working and base bitmaps together with the faces, the selected index,
     * the rotation and the mirror flag, so later edits to the live bitmaps cannot change a saved
     * entry. It returns false when either bitmap is missing or recycled, or when copying runs out
     * of memory.
     */
    public boolean pushHistory() {
        boolean result = false;
        if (workingBitmap != null && !workingBitmap.isRecycled() &&
                originalBitmap != null && !originalBitmap.isRecycled()) {
            try {
                int numFace = FaceState.getInstance().getFaceCount();
                int selFaceIndex = FaceState.getInstance().getSelectedIndex();
                int rotation = FaceState.getInstance().rotation;
                boolean mirrored = FaceState.getInstance().mirrored;

                result = controlsState.record(
                        workingBitmap.copy(workingBitmap.getConfig(), true),
                        originalBitmap.copy(originalBitmap.getConfig(), true),
                        FaceState.getInstance().getFaces(),
                        numFace,
                        selFaceIndex,
                        rotation,
                        mirrored,
                        null,
                        null);
            } catch (OutOfMemoryError | IllegalStateException out) {
                System.gc();
                Logger.error(out, "mHistory.addElement");
            }
            // Undo and redo controls appear only once there are at least two entries, since the
            // first entry is the unedited picture. The UI work is posted because this method is
            // also called from the detection worker thread.
            if (editControlPanel != null && controlsState.size() > 1) {
                runOnUiThread(() -> {
                    editControlPanel.showBackwardForward();
                    editControlPanel.showRestoreCoord();
                    editControlPanel.updateButtonStates();
                });
            }
        }
        return result;
    }

    /**
     * Clears the zoom before opening the face picker. Its result, request 304, sets up makeup for
     * the chosen face.
     */
    public void openFaceSelectActivity() {
        FaceState.getInstance().scale = -1;
        FaceState.getInstance().touchPoint.set(-1, -1);
        ((TouchImageView) imageEditorView).isZoomed = false;
        imageEditorView.hideToolsBar();
        Intent intent = new Intent(MainActivity.this, FaceSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 304);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("MainActivity onActivityResult_requestCode %s", requestCode);
        Logger.debug("MainActivity onActivityResult_resultCode %s, intent %s", resultCode, data);

        // The floating buttons were hidden before each sub-screen opened, so they come back for
        // every result.
        showFloatingButtons();

        // With no face, or when FaceState reports moving, the face tools panel is closed, and the
        // moving flag is cleared here.
        if (FaceState.getInstance().isMoving || FaceState.getInstance().getFaceCount() <= 0) {
            if (footerPanel != null) {
                footerPanel.hide();
            }
            if (FaceState.getInstance().isMoving) {
                FaceState.getInstance().isMoving = false;
            }
        }

        System.gc();
        // Tool screen result. On success, the edited bitmap in FaceState becomes the working
        // bitmap and a history entry, and the undo tutorial step may follow.
        if (requestCode == 300) {
            Logger.debug("requestCode %s", "TOOL_ACTIVITY_REQUEST");
            restoreBottomBar();
            if (resultCode == RESULT_OK) {
                // filter - apply
                Bitmap bmp = FaceState.getInstance().getCurrentBitmap();
                if (bmp != null) {
                    setWorkingBitmap(bmp);
                    imageEditorView.setImageBitmap(workingBitmap);
                    pushHistory();
                    checkAndShowShowcase(0);
                }
            }
            toolType = null;
            FaceState.getInstance().scale = -1;
            FaceState.getInstance().touchPoint.set(-1, -1);
            ((TouchImageView) imageEditorView).isZoomed = false;
            // Restores the zoom that the tool screen left in pendingTouch. If nothing was left
            // there, reading it throws, and the zoom stays cleared at -1.
            try {
                Pair<Float, PointF> lastZoomDetails = FaceState.getInstance().pendingTouch;
                final float lastZoom = lastZoomDetails.first;
                final PointF lastTouchPoint = lastZoomDetails.second;
                FaceState.getInstance().scale = lastZoom;
                FaceState.getInstance().touchPoint.set(lastTouchPoint);
                Logger.debug("post: revert to user zoom scale: lastZoomDetails %s", lastZoomDetails);
            } catch (Exception e) {
                Logger.error(e);
            }
            imageEditorView.hideToolsBar();

            // A first-edit tutorial ends here once makeup has been applied.
            if (FaceState.getInstance().hasMakeup && Prefs.isFirstEditImage(this)) {
                Toast.makeText(this, "test1 Main from TOOL_ACTIVITY_REQUEST", Toast.LENGTH_SHORT).show();
                finishTutorial(RESULT_OK);
            }
        } else if (requestCode == 302) {
            Logger.debug("requestCode %s", "CROP_ACTIVITY_REQUEST");
            toolType = null;
            restoreBottomBar();
            if (resultCode == RESULT_OK) {
                // crop - apply
                Bitmap bmpCurrent = FaceState.getInstance().getCurrentBitmap();
                Bitmap bmpBase = FaceState.getInstance().getBaseBitmap();
                if (bmpCurrent != null && bmpBase != null) {
                    setWorkingBitmap(bmpCurrent);
                    setOriginalBitmap(bmpBase);
                    imageEditorView.setImageBitmap(workingBitmap);
                    pushHistory();
                }
            }
            FaceState.getInstance().scale = -1;
            FaceState.getInstance().touchPoint.set(-1, -1);
            ((TouchImageView) imageEditorView).isZoomed = false;
            imageEditorView.hideToolsBar();

        } else if (requestCode == 301) {
            Logger.debug("requestCode %s", "FILTERS_ACTIVITY_REQUEST");
            toolType = null;
            restoreBottomBar();
            if (resultCode == RESULT_OK) {
                // filter - apply
                Bitmap bmp = FaceState.getInstance().getCurrentBitmap();
                if (bmp != null) {
                    setWorkingBitmap(bmp);
                    imageEditorView.setImageBitmap(workingBitmap);
                    pushHistory();
                }
            }
            FaceState.getInstance().scale = -1;
            FaceState.getInstance().touchPoint.set(-1, -1);
            ((TouchImageView) imageEditorView).isZoomed = false;
            imageEditorView.hideToolsBar();
        } else if (requestCode == 303) {
            Logger.debug("requestCode %s", "SAVE_ACTIVITY_REQUEST");
        } else if (requestCode == 350) {
            Logger.debug("requestCode %s intent data %s", "SHARE_IMAGE_REQUEST", data);
            if (resultSaved) {
            }
        } else if (requestCode == 5) {
            Logger.debug("requestCode %s", "Constants.TYPE_PREMIUM_ACTIVITY");
            if (resultCode == RESULT_OK) {
                boolean doSaveOnce = data.getBooleanExtra("save_once", false);
                boolean isPurchased = data.getBooleanExtra("purchased", false);
                if (!doSaveOnce && isPurchased) {
                    footerPanel.hide();
                    View view1 = footerMenu.getChildAt(0);
                    if (view1 != null) {
                        view1.performClick();
                    }
                }
            }
        } else if (requestCode == 304) {
            Logger.debug("requestCode %s", "FACE_SELECT_ACTIVITY_REQUEST");
            initMakeup();
            editControlPanel.updateButtonStates();
        } else if (requestCode == 100) {
            Logger.debug("requestCode %s", "ShowCaseUtils.FILTER_REQUEST_CODE");
            Logger.debug("GlobalObject.getInstance().g_skipTutorial %s", FaceState.getInstance().hasMakeup);
            if (resultCode == RESULT_OK) {
                if (FaceState.getInstance().hasMakeup) {
                    finishTutorial(RESULT_OK);
                } else {
                    AnalyticsEvents.logMagicFilterTutorial(this);
                    View view1 = footerMenu.getChildAt(0);
                    if (view1 != null) {
                        view1.performClick();
                    }
                }
            }
        } else if (requestCode == 103) {
            Logger.debug("requestCode %s", "ShowCaseUtils.BACKWARD_REQUEST_CODE");
            if (resultCode == RESULT_OK) {
                AnalyticsEvents.logBackTutorial(this);
                editControlPanel.getBackwardButton().performClick();
                checkAndShowShowcase(1);
            }
        } else if (requestCode == 104) {
            Logger.debug("requestCode %s", "ShowCaseUtils.FORWARD_REQUEST_CODE");
            if (resultCode == RESULT_OK) {
                AnalyticsEvents.logForwardTutorial(this);
                editControlPanel.getForwardButton().performClick();
                checkAndShowShowcase(3);
            }
        } else if (requestCode == 106) {
            Logger.debug("requestCode %s", "ShowCaseUtils.FINISH_REQUEST_CODE");
            finishTutorial(RESULT_OK);
        } else if (requestCode == 9999 && resultCode == RESULT_OK) {
            Logger.debug("requestCode %s", "REQUEST_CODE_MATISSE");
        }
    }

    public void onBackClicked(View view) {
        AnalyticsEvents.logBack(this);
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during the tutorial. While makeup is still being set up for a detected
        // face, only a toast shows. With no face, or once makeup is ready, the exit dialog asks
        // for confirmation.
        if (showingTutorial) {
            Logger.debug("m_bShowingTutorial - no exit");
            return;
        }
        if (!FaceState.getInstance().isReady() && FaceState.getInstance().getFaceCount() != 0) {
            Toast.makeText(this, R.string.alert_leave, Toast.LENGTH_SHORT).show();
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_gui);

        meraAD = new Meri_Add_Wali_Class(this);
        Logger.debug("MainActivity onCreate");

        toolType = null;
        showingTutorial = false;
        magicFlag = false;
        firstEditImage = Prefs.isFirstEditImage(this);
        usedDemoPic = false;

        // Resets the shared FaceState zoom and processing flags, and unlocks the face so that
        // onResume starts a fresh detection.
        FaceState.getInstance().enabled = true;
        FaceState.getInstance().touchPoint = new PointF(-1, -1);
        FaceState.getInstance().scale = -1;
        FaceState.getInstance().isProcessing = false;
        FaceState.getInstance().setFaceLocked(false);
        firstResume = true;

        initViews();
        touchHold = false;

        // Status 0 is OpenCV's success value and is only logged. Any other status goes to the base
        // callback's default handling.
        openCvLoaderCallback = new BaseLoaderCallback(this) {
            @Override
            public void onManagerConnected(int status) {
                if (status != 0) {
                    super.onManagerConnected(status);
                } else {
                    Logger.info("OpenCV loaded successfully");
                }
            }
        };

        Bitmap bmp = getBitmapFromPreviousActivity();

        // If loading returned null, getWidth throws, the catch logs it, and the null check below
        // finishes the activity. Otherwise the picture is downscaled with a limit of 1500 before
        // any processing.
        try {
            int initialBitmapWidth = bmp.getWidth();
            int initialBitmapHeight = bmp.getHeight();
            bmp = BitmapUtils.downscale(bmp, 1500);
            int scaledBitmapWidth = bmp.getWidth();
            int scaledBitmapHeight = bmp.getHeight();

            Logger.debug("bitmapWidth %s, bitmapHeight %s", initialBitmapWidth, initialBitmapHeight);
            Logger.debug("scaledBitmapWidth %s, scaledBitmapHeight %s", scaledBitmapWidth, scaledBitmapHeight);
        } catch (Exception e) {
            Logger.error(e);
        }

        if (bmp == null) {
            finish();
            return;
        }

        // The same downscaled bitmap seeds the current, base and result slots of FaceState.
        FaceState.getInstance().setCurrentBitmap(bmp);
        FaceState.getInstance().setBaseBitmap(bmp);
        FaceState.getInstance().setResultBitmap(bmp);

        setWorkingBitmap(FaceState.getInstance().getCurrentBitmap());         // работающий BMP
        setOriginalBitmap(FaceState.getInstance().getBaseBitmap());           // оригинальный BMP

        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
        imageEditorView.setImageBitmap(workingBitmap);
        imageEditorView.hideToolsBar();

        FaceState.getInstance().landmarkFlags = new boolean[7];

        // initDebug loads the OpenCV library bundled in the package. When that fails, the
        // asynchronous manager route is tried with the same callback.
        if (!OpenCVLoader.initDebug()) {
            Logger.debug("Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("", this, openCvLoaderCallback);
        } else {
            // OpenCV is bundled - report success (0) right away
            Logger.debug("OpenCV library found inside package. Using it!");
            openCvLoaderCallback.onManagerConnected(0);
        }
    }

    @Override
    public void onDestroy() {
        // Stops face tracking and frees the FaceState bitmaps before the activity goes away.
        if (FaceState.getInstance().faceTracker != null) {
            FaceState.getInstance().faceTracker.stop();
        }
        FaceState.getInstance().recycleBitmaps();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("MainActivity -> onResume. start");
        ((TouchImageView) imageEditorView).setEnabled(!firstEditImage);
        actionEnabled = true;

        // Detection runs only on the first resume and only while the face state is unlocked, so
        // coming back from a sub-screen does not repeat it.
        if (!FaceState.getInstance().isFaceLocked() && firstResume) {
            firstResume = false;

            // On a first edit, the welcome dialog opens instead of the loading dialog.
            if (firstEditImage && !showingTutorial) {
                showWelcomeDialog();
                showingTutorial = true;
            }
            if (!firstEditImage) {
                ((TouchImageView) imageEditorView).post(() -> {
                    int height = ((TouchImageView) imageEditorView).getHeight() / 2;
                    FaceState.getInstance().setOrientation(height);
                    Logger.debug("!m_bFirstEditImage post userPhotoCanvas height/2 %s", height);
                    FaceState.getInstance().loadingDialog = new LoadingDialog(this);
                    FaceState.getInstance().loadingDialog.show(false);
                });
            }
            // Detection and makeup setup run off the UI thread, and UI work inside is posted back.
            // One face sets up makeup directly, several faces open the face picker, and none shows
            // the no-face dialog.
            Thread thread = new Thread(() -> {
                AnalyticsEvents.logMainScreen(MainActivity.this);
                initFaceDetection();
                int faceCount = FaceState.getInstance().getFaceCount();

                if (faceCount == 1) {
                    initMakeup();
                } else if (faceCount > 1) {
                    runOnUiThread(() -> {
                        openFaceSelectActivity();
                        AnalyticsEvents.logMultipleFaces(MainActivity.this);
                    });
                } else {
                    Logger.debug("showNoFaceDetectedDialog1");
                    runOnUiThread(() -> NoFaceDialog.show(MainActivity.this, dialog -> applyImmersiveMode()));
                }

                // The first history entry is the picture right after detection, which is the state
                // undo finally returns to.
                pushHistory();

                // The loading dialog exists only when it was opened above, that is, outside the
                // first edit.
                if (!firstEditImage) {
                    runOnUiThread(() -> {
                        if (!isFinishing() && FaceState.getInstance().loadingDialog != null) {
                            FaceState.getInstance().loadingDialog.dismiss();
                            FaceState.getInstance().loadingDialog = null;
                        }
                    });
                }
            });
            thread.start();
        }
        Logger.debug("MainActivity -> onResume. end");
    }

    /**
     * Marks tracking in FaceState, then hands the working bitmap to BitmapUtils.saveAndScan.
     */
    public void onSaveLocallyClicked(View view) {
        FaceState.getInstance().setTracking(true);
        BitmapUtils.saveAndScan(this, workingBitmap);
    }

    /**
     * Shows the consent dialog only when the beta_flavor string is prod and the preference says
     * collection is not enabled yet; any failure is only logged.
     */
    public void showAppseeConsent() {
        try {
            if ("prod".equalsIgnoreCase(getString(R.string.beta_flavor)) && !Prefs.isAppseeEnabled(this)) {
                AppseeUtils.showConsentDialog(this, true, true);
                Logger.info("Appsee showCollectingConsentDialog");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Cancelable confirmation dialog: Leave goes to MainDialogClickListener, and Cancel only
     * closes it.
     */
    protected void showExitDialog() {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setMessage(R.string.msg_leave);
        dlgAlert.setCancelable(true);
        dlgAlert.setPositiveButton(getString(R.string.leave), new MainDialogClickListener(this));
        dlgAlert.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
        });
        dlgAlert.show();
    }

    @Override
    public void onForwardClicked() {
        AnalyticsEvents.logForwardArrow(this);
        // redo returns null when there is no later entry, and then nothing changes.
        ControlsState.State curState = controlsState.redo();
        if (curState != null) {
            try {
                FaceState.getInstance().setCurrentBitmap(curState.bitmap);
                FaceState.getInstance().setBaseBitmap(curState.baseBitmap);
                setWorkingBitmap(FaceState.getInstance().getCurrentBitmap());
                setOriginalBitmap(FaceState.getInstance().getBaseBitmap());
                imageEditorView.setImageBitmap(workingBitmap);
                FaceState.getInstance().scale = -1;
                FaceState.getInstance().touchPoint.set(-1, -1);
                ((TouchImageView) imageEditorView).isZoomed = false;
                imageEditorView.hideToolsBar();
            } catch (IllegalStateException | OutOfMemoryError e) {
                Logger.error(e);
                Toast.makeText(this, "Low Memory", Toast.LENGTH_SHORT).show();
                finish();
            }

            // Button states are refreshed only when no later entry remains after this one.
            if (controlsState.peekNext() == null) {
                editControlPanel.updateButtonStates();
            }
            // Face data comes back only for entries that hold it. Makeup is then set up again for
            // that face, because the engine was prepared for the image that was showing before.
            if (curState.faces != null) {
                FaceState.getInstance().setFaces(curState.faces, curState.faceCount);
                FaceState.getInstance().setFaceCount(curState.faceCount);
                FaceState.getInstance().selectFace(curState.selectedIndex);
                FaceState.getInstance().rotation = curState.rotation;
                FaceState.getInstance().mirrored = curState.mirrored;
                initMakeup();
            }
        }
    }

    public void showNoCreditsDialog() {
        Dialog dialog = new NoCreditsDialog(this, this);
        // Dismissing the dialog restores immersive mode.
        dialog.setOnDismissListener(di -> applyImmersiveMode());
        dialog.show();
    }

    @Override
    public void onCancelled() {
        // Whether the onboarding is skipped or completed, the footer showcase follows after 200
        // ms.
        AnalyticsEvents.logInitialTutorial(this);
        new Handler().postDelayed(() -> showSecondShowcase(), 200);
    }

    // the onboarding pages are done: the tutorial goes on with the footer's showcase
    @Override
    public void onFinished() {
        new Handler().postDelayed(this::showSecondShowcase, 200);
    }

    // the welcome screen is closed (or premium bought): the photo and the footer answer again
    public void enableButtons() {
        ((TouchImageView) imageEditorView).setEnabled(true);
        actionEnabled = true;
    }

    // скрыть регулятор степени Filters
    public void hideFooterBar() {
        // Reverses setupFooterButtons: the toolbar margin goes back to 0, the adjust bar and
        // intensity controls are hidden, and the footer returns to tools type 0.
        bottomToolbar.setLayoutParams(ViewHelper.setBottomMarginPercent(0.0f, bottomToolbar));
        footerBar.setVisibility(View.GONE);
        editControlPanel.hideIntensityLayout();
        footerPanel.setToolsType(0);
        footerMenu.scrollToPosition(9);
    }

    // нажатие  кнопки RETOUCH в рабочей строке
    @Override
    public void onRetouchClicked() {
        // During the first-edit tutorial with a face, the retouch tools stay closed.
        if (FaceState.getInstance().getFaceCount() >= 1 && Prefs.isFirstEditImage(this)) {
            return;
        }
        AnalyticsEvents.logRetouch(this);
        footerPanel.setToolsType(1);
        footerPanel.show();
        setArrowsVisible(true);
    }

    public void showPurchaseScreen() {
        PremiumDialog purchaseDialog = new PremiumDialog(this, R.layout.screen_purchase_screen_first, true);
        // The premium screen reports its closing to this activity.
        purchaseDialog.setCloseListener(this);
        purchaseDialog.show();
        AnalyticsEvents.logFirstPurchaseScreen(this);
        showAppseeConsent();
    }

    public void restoreBottomBar() {
        ViewFader.slideIn(bottomToolbar);
    }

    private void goToStartActivity(boolean savedImage) {
        // Frees every image first, then clears the task, so the user cannot navigate back to this
        // screen after its bitmaps are recycled.
        releaseResources();

        Intent intent = new Intent(MainActivity.this, StartActivity.class);
        if (savedImage) {
            intent.putExtra("USER_SAVED_IMAGE", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFooterClicked(View view, int position, View view1) {
        if (!actionEnabled) {
            Logger.debug("m_bActionEnabled is false, do nothing");
            return;
        }
        actionEnabled = false;
        System.gc();
        try {
            FilterModel filterModel = footerPanel.getItem(position);
            Logger.debug("FilterModel button %s", filterModel);
            Logger.debug("FilterModel.getLabel %s", filterModel.getLabel());

            // A tool is already pending, so this tap is dropped.
            if (toolType != null) {
                actionEnabled = true;
                return;
            }
            // In the first edit only the magic item may run.
            if (firstEditImage && filterModel.getIconRes() != R.drawable.icon_magic) {
                actionEnabled = true;
                return;
            }

            // In the first edit the loading dialog shows here, since onResume skipped it; the
            // orientation update waits until the view has its height.
            if (firstEditImage) {
                ((TouchImageView) imageEditorView).post(() -> {
                    int height = ((TouchImageView) imageEditorView).getHeight() / 2;
                    FaceState.getInstance().setOrientation(height);
                    Logger.debug("m_bFirstEditImage post userPhotoCanvas height/2 %s", height);
                });
                FaceState.getInstance().loadingDialog = new LoadingDialog(this);
                FaceState.getInstance().loadingDialog.show(false);
            }
            seekBarPanel.reset();

            // The invalid-landmark alert is built here on the UI thread and shown later from the
            // worker through the main looper.
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setTitle(getString(R.string.str_alert));
            dlgAlert.setMessage("Invalid Landmark - please use other filters instead");
            dlgAlert.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                if (!isFinishing()) {
                    dialog.dismiss();
                    applyImmersiveMode();
                }
            });
            // Default for the face tools; the cases below set it again for each tool.
            requiresFace = true;

            switch (filterModel.getIconRes()) {
                // filters & adjusts only
                case R.drawable.icon_contrast:
                    toolType = ToolType.CONTRAST;
                    // Adjustments return straight away: no face is needed and no worker thread
                    // runs.
                    applyFilter(filterModel);
                    return;
                case R.drawable.icon_saturation:
                    toolType = ToolType.SATURATION;
                    applyFilter(filterModel);
                    return;
                case R.drawable.icon_shadow:
                    toolType = ToolType.SHADOW;
                    applyFilter(filterModel);
                    return;
                case R.drawable.icon_highlights:
                    toolType = ToolType.HIGHLIGHTS;
                    applyFilter(filterModel);
                    return;
                case R.drawable.icon_brightness:
                    toolType = ToolType.BRIGHTNESS;
                    applyFilter(filterModel);
                    return;
                case R.drawable.icon_vignette:
                    toolType = ToolType.VIGNETTE;
                    applyFilter(filterModel);
                    return;
                case R.drawable.icon_grain:
                    toolType = ToolType.GRAIN;
                    applyFilter(filterModel);
                    return;
                case R.drawable.icon_temperature:
                    toolType = ToolType.TEMPERATURE;
                    applyFilter(filterModel);
                    return;

                case R.drawable.icon_magic:
                    toolType = ToolType.MAGIC;
                    requiresFace = true;
                    if (!Prefs.isUserPremium(this) && !usedDemoPic) {
                    }
                    break;
                case R.drawable.icon_sharpen:
                    toolType = ToolType.DETAILS_FILTER;
                    requiresFace = false;
                    break;

                case R.drawable.icon_lip_color:
                    toolType = ToolType.LIP_COLOR;
                    requiresFace = true;
                    break;
                case R.drawable.icon_eye_color:
                    toolType = ToolType.EYE_COLOR;
                    requiresFace = true;
                    break;
                case R.drawable.icon_eyeshadow:
                    toolType = ToolType.EYE_SHADOW;
                    requiresFace = true;
                    break;
                case R.drawable.icon_eyeliner:
                    toolType = ToolType.EYE_LINER;
                    requiresFace = true;
                    break;
                case R.drawable.icon_eyelid:
                    toolType = ToolType.EYE_DOUBLE_LID;
                    requiresFace = true;
                    break;
                case R.drawable.icon_eyelash:
                    toolType = ToolType.EYE_LASH;
                    requiresFace = true;
                    break;
                case R.drawable.icon_eyebag:
                    toolType = ToolType.EYE_BAG;
                    requiresFace = true;
                    break;
                case R.drawable.icon_eyebrow:
                    toolType = ToolType.EYE_BROW;
                    requiresFace = true;
                    break;
                case R.drawable.icon_eyebrighten:
                    toolType = ToolType.EYE_BRIGHTEN;
                    requiresFace = true;
                    break;
                case R.drawable.icon_teeth:
                    toolType = ToolType.TEETH_WHITENING_MANUAL;
                    requiresFace = false;
                    break;

                case R.drawable.icon_slim:
                    toolType = ToolType.SLIM;
                    requiresFace = true;
                    break;
                case R.drawable.icon_nose:
                // Nose and face reshape open the same tool.
                case R.drawable.icon_face_reshape:
                    toolType = ToolType.NOSE;
                    requiresFace = true;
                    break;
                case R.drawable.icon_skin_tone:
                    toolType = ToolType.FACE_SKIN;
                    requiresFace = true;
                    break;
                case R.drawable.icon_blemish:
                    toolType = ToolType.BLEMISH;
                    requiresFace = false;
                    break;
                case R.drawable.icon_lips_reshape:
                    toolType = ToolType.LIPS;
                    requiresFace = true;
                    break;
                case R.drawable.icon_stickers:
                    toolType = ToolType.STICKER;
                    requiresFace = false;
                    break;

                case R.drawable.icon_eye:
                    toolType = ToolType.EYE;
                    requiresFace = true;
                    break;
                case R.drawable.icon_reshape:
                    toolType = ToolType.RESHAPE;
                    requiresFace = false;
                    break;
                case R.drawable.icon_crop:
                    toolType = ToolType.CROP;
                    // Crop re-enables taps at once, but the worker still waits for detection
                    // before the crop screen opens.
                    actionEnabled = true;
                    requiresFace = false;
                    break;
                case R.drawable.icon_eyebrow_reshape:
                    toolType = ToolType.EYEBROW_RESHAPE;
                    requiresFace = true;
                    break;
                case R.drawable.icon_blur:
                    toolType = ToolType.BLUR;
                    requiresFace = false;
                    break;
                case R.drawable.icon_eye_scale:
                    toolType = ToolType.EYE_SCALE;
                    requiresFace = true;
                    break;
                case R.drawable.icon_smooth:
                    toolType = ToolType.SMOOTH;
                    requiresFace = false;
                    break;
                case R.drawable.icon_image_tune:
                    // Image tune opens the adjust footer bar and starts with brightness selected.
                    setupFooterButtons();
                    setArrowsVisible(true);
                    actionEnabled = true;
                    toolType = null;
                    toolType = ToolType.BRIGHTNESS;
                    hideFloatingButtons();
                    applyFilter(new FilterModel(getString(R.string.brightness), R.drawable.icon_brightness, 0, ToolType.BRIGHTNESS));
                    return;
                default:
                    // An unknown icon ends the action with taps enabled again.
                    actionEnabled = true;
                    return;
            }
            Logger.debug("m_bActionEnabled %s", actionEnabled);
            Logger.debug("m_toolsType %s", toolType);

            // Polls every 10 ms. The loop continues while isWaiting is true, or while faces exist
            // but makeup is not ready (&& binds before ||). Example: the lock is set with 1 face
            // and ready false, so it loops until initMakeup sets ready. With the lock set and 0
            // faces, it stops at once, or returns with the no-face dialog when the tool needs a
            // face.
            Thread thread = new Thread(() -> {
                boolean isWaiting = true;
                do {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Logger.error(e);
                    }
                    if (FaceState.getInstance().isFaceLocked()) {
                        if (FaceState.getInstance().getFaceCount() <= 0) {
                            if (requiresFace) {
                                new Handler(getMainLooper()).post(() -> {
                                    if (FaceState.getInstance().loadingDialog != null) {
                                        FaceState.getInstance().loadingDialog.dismiss();
                                        FaceState.getInstance().loadingDialog = null;
                                    }
                                    toolType = null;
                                    Logger.debug("showNoFaceDetectedDialog2");
                                    NoFaceDialog.show(MainActivity.this, dialog -> applyImmersiveMode());
                                });
                                actionEnabled = true;
                                return;
                            }
                            new Handler(getMainLooper()).post(() -> {
                            });
                        }
                        isWaiting = false;
                    }
                } while (!FaceState.getInstance().isReady() && FaceState.getInstance().getFaceCount() > 0 || isWaiting);

                if (FaceState.getInstance().loadingDialog != null) {
                    FaceState.getInstance().loadingDialog.dismiss();
                    FaceState.getInstance().loadingDialog = null;
                }

                // Each face tool needs its landmark region. A failed check shows the alert, clears
                // toolType and ends the action with taps enabled.
                switch (filterModel.getIconRes()) {
                    case R.drawable.icon_eye_color:
                    case R.drawable.icon_eyelash:
                    case R.drawable.icon_eyelid:
                    case R.drawable.icon_eyeliner:
                    case R.drawable.icon_eyeshadow:
                    case R.drawable.icon_eyebrighten:
                    case R.drawable.icon_eyebag:
                        if (!FaceState.getInstance().checkLandmarks(FaceState.LandmarkRegion.LAND_EYE)) {
                            new Handler(getMainLooper()).post(() -> {
                                dlgAlert.show();
                                Logger.warn("Invalid Landmark - LANDMARK_TYPE.LAND_EYE");
                                toolType = null;
                            });
                            actionEnabled = true;
                            return;
                        }
                        break;

                    case R.drawable.icon_eyebrow:
                        if (!FaceState.getInstance().checkLandmarks(FaceState.LandmarkRegion.LAND_EYEBROW)) {
                            new Handler(getMainLooper()).post(() -> {
                                dlgAlert.show();
                                Logger.warn("Invalid Landmark - LANDMARK_TYPE.LAND_EYEBROW");
                                toolType = null;
                            });
                            actionEnabled = true;
                            return;
                        }
                        break;

                    case R.drawable.icon_sharpen:
                    case R.drawable.icon_slim:
                    case R.drawable.icon_magic:
                    case R.drawable.icon_smooth:
                        if (!FaceState.getInstance().checkLandmarks(FaceState.LandmarkRegion.LAND_OUTLINE)) {
                            new Handler(getMainLooper()).post(() -> {
                                dlgAlert.show();
                                Logger.warn("Invalid Landmark - LANDMARK_TYPE.LAND_OUTLINE");
                                toolType = null;
                            });
                            actionEnabled = true;
                            return;
                        }
                        break;

                    case R.drawable.icon_lip_color:
                    case R.drawable.icon_teeth:
                        if (!FaceState.getInstance().checkLandmarks(FaceState.LandmarkRegion.LAND_LIP)) {
                            new Handler(getMainLooper()).post(() -> {
                                dlgAlert.show();
                                Logger.warn("Invalid Landmark - LANDMARK_TYPE.LAND_LIP");
                                toolType = null;
                            });
                            actionEnabled = true;
                            return;
                        }
                        break;
                    default:
                        break;
                }

                // After the bar slides out, crop opens the crop screen and every other tool opens
                // the tool screen.
                new Handler(getMainLooper()).post(() -> {
                    if (toolType == ToolType.CROP) {
                        openActivityOfType(3);
                    } else {
                        openActivityOfType(2);
                    }
                });
            });
            thread.start();
        } catch (OutOfMemoryError e) {
            Logger.error(e);
            System.gc();
            actionEnabled = true;
        }
    }

    public void setArrowsVisible(boolean visible) {
        if (visible) {
            arrowRight.setVisibility(View.VISIBLE);
        } else {
            arrowLeft.setVisibility(View.INVISIBLE);
            arrowRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The result returns as request 301. In artbot mode, the image path from this activity's
     * intent goes along, or the demo URI when the intent has no path.
     */
    void openFiltersActivity(boolean isArtbotFilters) {
        hideFloatingButtons();
        Intent intent = new Intent(MainActivity.this, FiltersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("ARTBOT_FILTERS", isArtbotFilters);
        if (isArtbotFilters) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String uriPicPath = bundle.getString("URI_PIC_PATH");
                Logger.debug("uriPicPath %s", uriPicPath);
                Logger.debug("demoImageUri %s", demoImageUri);
                intent.putExtra("URI_PIC_PATH", uriPicPath == null ? demoImageUri : uriPicPath);
            }
        }
        startActivityForResult(intent, 301);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onMakeupOrImageFilter() {
        // During the first-edit tutorial with a face, the makeup panel opens only when magicFlag
        // is set.
        if (FaceState.getInstance().getFaceCount() >= 1 && Prefs.isFirstEditImage(this) && !magicFlag) {
            return;
        }
        AnalyticsEvents.logMakeup(this);
        footerPanel.setToolsType(2);
        footerPanel.show();
        setArrowsVisible(true);
    }

    public void onLeaveConfirmed(DialogInterface dialog, int id) {
        // Leaving without saving releases the images and returns to StartActivity.
        goToStartActivity(false);
    }

    public void setWorkingBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored, so the previous working bitmap stays in place.
        if (bitmap != null && !bitmap.isRecycled()) {
            workingBitmap = bitmap;
        }
    }

    /**
     * Only an ACTION_SEND intent with an image MIME type and a stream URI yields a bitmap;
     * anything else returns null.
     */
    private Bitmap getBitmapFromIntent(Intent intent) {
        Bitmap bitmap = null;
        if (intent == null) {
            return bitmap;
        }
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    bitmap = BitmapUtils.decodeUriForScreen(this, imageUri);
                }
            }
        }
        return bitmap;
    }

    /**
     * Hands the adjustment to AdjustController with callbacks that read and replace workingBitmap,
     * and shows the tool's label in the footer caption. It then clears toolType and re-enables
     * taps, so the next footer tap is not dropped.
     */
    public void applyFilter(final FilterModel filterModel) {
        String label = filterModel.getLabel();

        AdjustController.setupAdjustment(this, filterModel, imageEditorView, editControlPanel, toolType, new AdjustController.BitmapSource() {
            @Override
            public void setBitmap(Bitmap bitmap) {
                setWorkingBitmap(bitmap);
            }

            @Override
            public Bitmap getBitmap() {
                return workingBitmap;
            }
        });
        footerBar.setVisibility(View.VISIBLE);
        TextView textView = footerBar.findViewById(R.id.footer_tv_caption);
        textView.setText(label);
        actionEnabled = true;
        toolType = null;
    }

    /**
     * Makes a history entry current in FaceState and in the view and clears the zoom. If memory
     * runs out, the screen closes after a toast.
     */
    public void restoreHistoryState(ControlsState.State prevState) {
        try {
            FaceState.getInstance().setCurrentBitmap(prevState.bitmap);
            FaceState.getInstance().setBaseBitmap(prevState.baseBitmap);
            setWorkingBitmap(FaceState.getInstance().getCurrentBitmap());
            setOriginalBitmap(FaceState.getInstance().getBaseBitmap());
            imageEditorView.setImageBitmap(workingBitmap);
            FaceState.getInstance().scale = -1;
            FaceState.getInstance().touchPoint.set(-1, -1);
            ((TouchImageView) imageEditorView).isZoomed = false;
            imageEditorView.hideToolsBar();
        } catch (IllegalStateException | OutOfMemoryError e) {
            Logger.error(e);
            Toast.makeText(this, "Low Memory", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Faces, selection, rotation and mirroring are restored only when the entry carries faces,
        // and the makeup engine is prepared again for the restored face.
        if (prevState.faces != null) {
            FaceState.getInstance().setFaces(prevState.faces, prevState.faceCount);
            FaceState.getInstance().setFaceCount(prevState.faceCount);
            FaceState.getInstance().selectFace(prevState.selectedIndex);
            FaceState.getInstance().rotation = prevState.rotation;
            FaceState.getInstance().mirrored = prevState.mirrored;
            initMakeup();
        }
    }

    @Override
    public void onRestoreTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                editControlPanel.setRestoreAlpha(0.7f);
                imageEditorView.setImageBitmap(originalBitmap);
                imageEditorView.hideToolsBar();

                AnalyticsEvents.logCompare(this);
                if (!touchHold) {
                    touchHold = true;
                    new Handler().postDelayed(() -> touchHold = false, 300);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The wait runs on a worker thread, so the UI thread stays free to run the delayed
                // reset of touchHold.
                Thread thread = new Thread(() -> {
                    while (touchHold) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            Logger.error(e);
                        }
                    }
                    runOnUiThread(() -> {
                        editControlPanel.setRestoreAlpha(1f);
                        imageEditorView.setImageBitmap(workingBitmap);
                        imageEditorView.hideToolsBar();
                    });
                });
                thread.start();
                break;
        }
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        // Same rule as setWorkingBitmap, applied to the before image that compare and the history
        // use.
        if (bitmap != null && !bitmap.isRecycled()) {
            originalBitmap = bitmap;
        }
    }
}
