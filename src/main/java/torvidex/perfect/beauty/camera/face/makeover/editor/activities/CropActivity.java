/*
 * Lets the user crop, rotate or mirror the shared photo held by FaceState, then writes the result
 * back there. onCreate copies FaceState's current and base bitmaps, records the rotation and
 * mirror flag on entry, and builds the footer and three tabs, each of which fills the icon strip
 * from resource arrays. Rotate and flip replace both copies at once and clear cropPending, after
 * which the Crop tab is refused until Done. Done either stores the copies as they are, or on a
 * worker thread maps the crop rectangle back through rotation and mirror to shift face landmarks,
 * cuts both bitmaps, stores them and reinitialises the makeup engine. Cancel restores rotation and
 * mirror flag, and both exits wait 500 ms before finishing without animation.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter.CropRatioAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter.TabAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.LoadingDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.ImageEditorView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TouchImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview.CropImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.help.dialogs.HelpDialogsFactory;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.CropRatioItem;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterModel;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AnalyticsEvents;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ScrollArrowHelper;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewFader;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import java.util.ArrayList;

import util.log.Logger;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class CropActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to CROP by initToolType; it selects the filter model and the help-dialog flag stored in
     * prefs.
     */
    protected ToolType toolType;
    private CropImageView cropImageView;
    private ImageEditorView imageEditorView;
    private ImageButton doneButton, cancelButton;
    /**
     * iconsContainer shows the items of the selected tab; tabsRecycler shows the three tab titles.
     */
    private HorizontalRecyclerView iconsContainer,tabsRecycler;
    private CropRatioAdapter adapter;
    /**
     * Replaced with a fresh list on each tab selection, and each new adapter is built on the
     * current list.
     */
    private ArrayList<CropRatioItem> items = new ArrayList<>();
    private PercentRelativeLayout bottomContainer;
    /**
     * True from onCreate until the first window focus, so the caption and the first hide of the
     * bottom container run once.
     */
    private boolean needsFocusSetup = false;
    /**
     * The edited image shown in both views; owned by this activity as a mutable copy made by
     * replaceCurrentBitmap.
     */
    private Bitmap currentBitmap;
    /**
     * Transformed in step with currentBitmap by every rotate, flip and crop, so the two always
     * share one size and orientation.
     */
    private Bitmap baseBitmap;
    /**
     * True while the crop rectangle is the only pending change; rotate and flip set it false,
     * which makes Done store the bitmaps uncropped and makes the Crop tab refuse, and setCropRatio
     * sets it true again.
     */
    private boolean cropPending = true;
    /**
     * Size on entry, before any rotation this session; applyChanges uses it to map the crop
     * rectangle back.
     */
    private int imageWidth;
    private int imageHeight;
    // rotation and mirror flag on entry, put back by cancel
    private int startRotation;
    private boolean startMirrored;
    protected FilterModel filterModel;
    /**
     * Label of the last chosen ratio, sent with the crop analytics event.
     */
    public String cropLabel = "";


    /**
     * Runs after every tab change; on each scroll of the icon strip the left and right arrows are
     * updated for the new scroll position.
     */
    private void setupScrollArrows() {
        final ImageView leftArrow = this.findViewById(R.id.iv_arrow_left_crop);
        final ImageView rightArrow = this.findViewById(R.id.iv_arrow_right_crop);


        this.iconsContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ScrollArrowHelper.updateScrollArrows(recyclerView, leftArrow, rightArrow);
            }
        });
    }


    /**
     * Besides wiring done and cancel to onClick and long-press hints, binds the crop view and the
     * touch editor view to currentBitmap, so it must run after the bitmap copies exist; the editor
     * starts hidden because the crop view is shown first.
     */
    private void setupFooter() {
        this.doneButton = findViewById(R.id.footer_ib_done);
        this.cancelButton = findViewById(R.id.footer_ib_cancel);


        this.doneButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);


        this.doneButton.setOnLongClickListener((v) -> {
            ViewHelper.showHintToast(v, this.getString(R.string.apply), CropActivity.this);
            return true;
        });
        this.cancelButton.setOnLongClickListener((v) -> {
            ViewHelper.showHintToast(v, this.getString(R.string.cancel), CropActivity.this);
            return true;
        });


        this.cropImageView = this.findViewById(R.id.cropImageView);
        this.cropImageView.setImageBitmap(this.currentBitmap);
        // Found as a TouchImageView; the casts elsewhere in this class rely on the layout holding
        // that type.
        this.imageEditorView = (TouchImageView) this.findViewById(R.id.user_photo_canvas);
        this.imageEditorView.setImageBitmap(this.currentBitmap);


        ((TouchImageView) this.imageEditorView).setVisibility(View.INVISIBLE);


        this.iconsContainer = this.findViewById(R.id.crop_icons_container);


        this.bottomContainer = this.findViewById(R.id.bottom_crop_container);
    }


    /**
     * Does nothing when FaceState has no faces. Reads FaceState's current bitmap, not this
     * activity's copy, converts it to an RGB Mat and hands its native address to the makeup engine
     * with the selected face, a count of 1 and the stored rotation and mirror flag.
     */
    private void initMakeup() {
        int faceCount = FaceState.getInstance().getFaceCount();
        if (faceCount <= 0) {
            return;
        }
        try {
            Bitmap bitmap = FaceState.getInstance().getCurrentBitmap();
            Mat rgbaMat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
            try {
                // Only a mutable bitmap is copied into the Mat.
                if (bitmap.isMutable()) {
                    Utils.bitmapToMat(bitmap, rgbaMat, false);
                }
            } catch (RuntimeException ex) {
                Logger.error(ex);
                rgbaMat.release();
                return;
            }
            Mat rgbMat = new Mat();
            Imgproc.cvtColor(rgbaMat, rgbMat, Imgproc.COLOR_RGBA2RGB);
            // The RGBA Mat is freed once the RGB copy exists, so only one native image is held
            // during the engine call.
            rgbaMat.release();


            FaceDetectionResult[] result = new FaceDetectionResult[]{FaceState.getInstance().getSelectedFace()};
            TalmeniaApp.getMakeupEngine().initializeFaceData(rgbMat.getNativeObjAddr(),
                    result, 1,
                    FaceState.getInstance().rotation, FaceState.getInstance().mirrored);


            rgbMat.release();
        } catch (OutOfMemoryError ex) {
            System.gc();
            Logger.error(ex);


            new Handler(Looper.getMainLooper()).post(() -> {
                this.setResult(RESULT_CANCELED);
                Toast.makeText(this, "Makeup init failed...", Toast.LENGTH_SHORT).show();
                this.getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                this.finish();
                overridePendingTransition(0, 0);
            });
        }
    }


    /**
     * Labels, ratios and icons are read by the same index, so both other arrays need at least as
     * many entries as labels; getResourceId yields 0 for a missing icon.
     */
    private void loadCropItems() {
        String[] labels = this.getResources().getStringArray(R.array.crop_labels);
        String[] ratios = this.getResources().getStringArray(R.array.crop_ratios_new);
        TypedArray drawables = this.getResources().obtainTypedArray(R.array.crop_icons_new);


        for (int i = 0; i < labels.length; i++) {
            CropRatioItem item = new CropRatioItem(labels[i],
                    ratios[i],
                    drawables.getResourceId(i, 0));
            this.items.add(item);
        }


        // TypedArray must be recycled after reading; the ids were already copied into the items.
        drawables.recycle();


        // A new adapter is built each time the tab is selected, replacing the previous one on the
        // strip.
        this.adapter = new CropRatioAdapter(this, this.items);
        this.iconsContainer.setAdapter(this.adapter);
    }


    /**
     * Same pattern as loadCropItems, but the items carry no ratio string.
     */
    private void loadMirrorItems() {
        String[] labels = this.getResources().getStringArray(R.array.mirror_labels);
        TypedArray icons = this.getResources().obtainTypedArray(R.array.mirror_icons);


        for (int i = 0; i < labels.length; i++) {
            CropRatioItem item = new CropRatioItem(labels[i],
                    null,
                    icons.getResourceId(i, 0));
            this.items.add(item);
        }


        icons.recycle();


        this.adapter = new CropRatioAdapter(this, this.items);
        this.iconsContainer.setAdapter(this.adapter);
    }


    /**
     * Same pattern as loadMirrorItems, using the rotate label and icon arrays.
     */
    private void loadRotateItems() {
        String[] labels = this.getResources().getStringArray(R.array.rotate_labels);
        TypedArray icons = this.getResources().obtainTypedArray(R.array.rotate_icons);


        for (int i = 0; i < labels.length; i++) {
            CropRatioItem item = new CropRatioItem(labels[i],
                    null,
                    icons.getResourceId(i, 0));
            this.items.add(item);
        }


        icons.recycle();


        this.adapter = new CropRatioAdapter(this, this.items);
        this.iconsContainer.setAdapter(this.adapter);
    }


    /**
     * Puts back the rotation and mirror flag recorded in onCreate; the bitmaps stored in FaceState
     * are not touched. Buttons are disabled first so a second tap cannot start another exit.
     */
    public void cancelAndExit() {
        FaceState.getInstance().rotation = this.startRotation;
        FaceState.getInstance().mirrored = this.startMirrored;
        this.setButtonsEnabled(false);
        this.showBottomContainer();


        // The 500 ms wait runs on a worker thread so the main thread keeps animating the bottom
        // container while it is shown.
        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                Logger.error(ex);
            }


            new Handler(this.getMainLooper()).post(() -> {
                this.getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                this.finish();
                overridePendingTransition(0, 0);
            });
        }).start();
    }


    /**
     * Two paths: after rotate or flip the copies are already transformed and are stored directly;
     * otherwise the crop runs on a worker thread behind a loading dialog.
     */
    public void applyChanges() {
        this.setButtonsEnabled(false);
        if (!this.cropPending) {
            FaceState.getInstance().setCurrentBitmap(this.currentBitmap);
            FaceState.getInstance().setBaseBitmap(this.baseBitmap);
            this.finishWithResult(null);
            return;
        }


        LoadingDialog loadingDialog = new LoadingDialog(this);
        try {
            loadingDialog.show(false);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        AnalyticsEvents.logCrop(this, this.cropLabel);
        new Thread(() -> {
            // Undo angle for the stored rotation: 90 gives 270, 270 gives 90, and 0 gives 360,
            // which rotateRect leaves unchanged.
            int realRotation = (360 - FaceState.getInstance().rotation);
            boolean isMirrored = FaceState.getInstance().mirrored;
            // The crop rectangle in currentBitmap pixels, the same space used to cut both bitmaps
            // below.
            Rect rect = this.cropImageView.getCropRect(this.currentBitmap.getWidth(), this.currentBitmap.getHeight());
            // Maps the rectangle into the entry orientation, where the landmarks live, using the
            // entry size.
            Rect rotatedRect = this.rotateRect(rect, this.imageWidth, this.imageHeight, realRotation);
            if (isMirrored) {
                rotatedRect = this.mirrorRect(rotatedRect, this.imageWidth, this.imageHeight);
            }


            // Only the top-left corner of the mapped rectangle is needed, as the offset subtracted
            // from every landmark.
            float cropStartX = rotatedRect.left;
            float cropStartY = rotatedRect.top;


            // The photo is cut before the landmarks move; a failed cut leaves both as they were and
            // exits as cancel does.
            Bitmap croppedBitmap, croppedBaseBitmap;
            try {
                croppedBitmap = Bitmap.createBitmap(this.currentBitmap, rect.left, rect.top, rect.width(), rect.height(), null, false);
                croppedBaseBitmap = Bitmap.createBitmap(this.baseBitmap, rect.left, rect.top, rect.width(), rect.height(), null, false);
            } catch (OutOfMemoryError | RuntimeException rex) {
                Logger.error(rex, "Bitmap.createBitmap");
                this.runOnUiThread(() -> {
                    try {
                        Toast.makeText(this, rex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex2) {
                        Logger.error(ex2);
                    }
                    loadingDialog.dismiss();
                    this.cancelAndExit();
                });
                return;
            }


            // Shift the stored face landmarks into the coordinates of the cropped image
            int faceCount = FaceState.getInstance().getFaceCount();
            if (faceCount >= 1) {
                for (int currentFace = 0; currentFace < faceCount; currentFace++) {
                    FaceDetectionResult faceResult = FaceState.getInstance().getFace(currentFace);


                    // Example: a landmark at (250, 180) with a crop start of (80, 10) becomes
                    // (170, 170).
                    for (int point = 0; point < faceResult.faceInfo.lands.length; point++) {
                        faceResult.faceInfo.lands[point].x -= cropStartX;
                        faceResult.faceInfo.lands[point].y -= cropStartY;
                    }


                    for (int currentPupil = 0; currentPupil < faceResult.faceInfo.pupils.length; currentPupil++) {
                        FaceDetectionResult.PupilParam pupil = faceResult.faceInfo.pupils[currentPupil];


                        pupil.x -= cropStartX;
                        pupil.y -= cropStartY;
                    }


                    // Writes the shifted result back into the same face slot.
                    FaceState.getInstance().setFace(faceResult, currentFace);
                }
            }
            FaceState.getInstance().setCurrentBitmap(croppedBitmap);
            FaceState.getInstance().setBaseBitmap(croppedBaseBitmap);


            croppedBitmap.recycle();
            croppedBaseBitmap.recycle();


            // initMakeup reads the newly stored bitmap and faces, and runs here on the worker
            // thread.
            if (FaceState.getInstance().getFaceCount() >= 1) {
                this.initMakeup();
            }


            // The dialog is handed on so it is dismissed on the UI thread just before finishing.
            this.finishWithResult(loadingDialog);
        }).start();
    }


    /**
     * Called in onCreate after initToolType, since the model is built for the chosen tool type.
     */
    protected void initFilterModel() {
        this.filterModel = FilterModel.create(this, this.toolType);
    }


    /**
     * Sets the caption of the footer inside this activity's layout to the tools string.
     */
    public void setFooterCaption() {
        final ViewGroup view = this.findViewById(R.id.footer_v_x_crop_activity);
        ((TextView) view.findViewById(R.id.footer_tv_caption)).setText(getString(R.string.tools));
    }


    protected void initToolType() {
        this.toolType = ToolType.CROP;
    }


    public void showBottomContainer() {
        ViewFader.show(this.bottomContainer);
    }


    public void hideBottomContainer() {
        ViewFader.hide(this.bottomContainer);
    }


    /**
     * Example: rotation 0 with degrees -90 gives (0 - 90 + 360) % 360 = 270; with 90 at rotation
     * 270, (270 + 90 + 360) % 360 = 0. If either rotate call throws, rotation and bitmaps stay as
     * they were.
     */
    public void rotate(int degrees) {
        try {
            Bitmap rotatedBitmap = BitmapUtils.rotate(this.currentBitmap, degrees);
            Bitmap rotatedBaseBitmap = BitmapUtils.rotate(this.baseBitmap, degrees);


            int currentRotation = FaceState.getInstance().rotation;
            FaceState.getInstance().rotation = ((currentRotation + degrees + 360) % 360);


            this.updateBitmaps(rotatedBitmap, rotatedBaseBitmap);
            this.cropPending = false;
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.cancelAndExit();
    }


    @Override
    public void onClick(View view) {
        // Only the two footer buttons are registered with this listener; any other id is ignored.
        switch (view.getId()) {
            case R.id.footer_ib_cancel:
                this.cancelAndExit();
                break;
            case R.id.footer_ib_done:
                this.applyChanges();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_crop);


        // Tool type is set before the filter model because initFilterModel reads it.
        this.initToolType();
        this.initFilterModel();
        this.needsFocusSetup = true;


        Bitmap startBitmap = FaceState.getInstance().getCurrentBitmap();
        // Without a photo in FaceState there is nothing to edit.
        if (startBitmap == null) {
            this.finish();
            return;
        }


        try {
            this.replaceCurrentBitmap(startBitmap);
            this.replaceBaseBitmap(FaceState.getInstance().getBaseBitmap());
        } catch (OutOfMemoryError ex) {
            Logger.error(ex);
            this.finish();
            return;
        }


        // replaceCurrentBitmap leaves the field null when FaceState's bitmap is already recycled.
        if (this.currentBitmap == null) {
            this.finish();
            return;
        }


        this.imageWidth = this.currentBitmap.getWidth();
        this.imageHeight = this.currentBitmap.getHeight();
        // Recorded after the copies succeed; cancelAndExit writes these back.
        this.startRotation = FaceState.getInstance().rotation;
        this.startMirrored = FaceState.getInstance().mirrored;


        this.setupFooter();


        // The help dialog appears only the first time this tool type is opened, the flag being
        // stored in prefs.
        if (!Prefs.isFlagSet(this, this.toolType)) {
            HelpDialogsFactory.show(this, this.filterModel, true, false);
            Prefs.setFlag(this, this.toolType);
        }


        tabsRecycler = findViewById(R.id.hrv_tabs);
        // The tab index is read as a CropTab ordinal, so the title order from getTabNames must
        // match the enum order; returning false refuses the selection.
        TabAdapter tabAdapter = new TabAdapter(this, CropTab.getTabNames(), tabsRecycler, (index, title, shouldScroll) -> {
            // The old list is emptied before a new one is made, so the previous tab's adapter ends
            // up holding an empty list.
            items.clear();
            items = new ArrayList<>();
            try {
                switch (CropTab.values()[index]) {
                    default:
                        break;
                    case CROP:
                        // After a rotate or flip the crop rectangle would refer to an outdated
                        // image, so cropping waits until the changes are applied.
                        if (!this.cropPending) {
                            Toast.makeText(this, "You must first apply changes!", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        this.cropImageView.setVisibility(View.VISIBLE);
                        ((TouchImageView) this.imageEditorView).setVisibility(View.INVISIBLE);


                        this.loadCropItems();
                        break;
                    case ROTATE:
                        this.cropImageView.setVisibility(View.INVISIBLE);
                        ((TouchImageView) this.imageEditorView).setVisibility(View.VISIBLE);


                        this.loadRotateItems();
                        break;
                    case MIRROR:
                        this.cropImageView.setVisibility(View.INVISIBLE);
                        ((TouchImageView) this.imageEditorView).setVisibility(View.VISIBLE);


                        this.loadMirrorItems();
                        break;
                }
            } catch (Exception ex) {
                Logger.error(ex);
            }


            setupScrollArrows();


            Logger.debug("inside onTabSelectedListener!");
            return true;
        });
        tabsRecycler.setAdapter(tabAdapter);


        // Posted to the view's queue so the first tab is selected only after the recycler has its
        // adapter attached.
        tabsRecycler.post(() -> {
            tabAdapter.performClickWhenReady(new Handler(), tabsRecycler);
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Undoes any disabling left by an earlier exit attempt.
        this.setButtonsEnabled(true);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        if (hasFocus && this.needsFocusSetup) {
            // Alpha is forced to 1 so the hide fade starts from full opacity.
            this.bottomContainer.setAlpha(1);
            this.hideBottomContainer();


            this.setFooterCaption();


            this.needsFocusSetup = false;
        }
    }


    /**
     * A null or recycled input leaves the current copy as it is. Otherwise the old copy is
     * recycled before the new one is made, so both are never held at once, and the stored copy is
     * mutable and independent of the caller's bitmap.
     */
    public void replaceCurrentBitmap(Bitmap bitmap) {
        if ((bitmap == null) || (bitmap.isRecycled())) {
            return;
        }


        if ((this.currentBitmap != null) && (!this.currentBitmap.isRecycled())) {
            this.currentBitmap.recycle();
            this.currentBitmap = null;
        }


        System.gc();


        this.currentBitmap = bitmap.copy(bitmap.getConfig(), true);
    }


    /**
     * The buttons are null when onCreate finished early before setupFooter ran.
     */
    void setButtonsEnabled(boolean value) {
        if (this.doneButton != null) {
            this.doneButton.setEnabled(value);
        }
        if (this.cancelButton != null) {
            this.cancelButton.setEnabled(value);
        }
    }


    /**
     * May be called from a worker thread, so every view call goes through runOnUiThread; RESULT_OK
     * is set before the 500 ms delay.
     */
    public void finishWithResult(LoadingDialog loadingDialog) {
        this.setResult(RESULT_OK);
        this.runOnUiThread(this::showBottomContainer);


        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                Logger.error(ex);
            }


            this.runOnUiThread(() -> {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }


                this.getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);


                this.finish();
                overridePendingTransition(0, 0);
            });
        }).start();
    }


    /**
     * Only 90, 180 and 270 change the rectangle; any other value, including 0 and 360, returns a
     * copy. Example at 180 with a 400 by 300 image: (10, 20, 110, 220) becomes (290, 80, 390,
     * 280).
     */
    Rect rotateRect(Rect source, int imageWidth, int imageHeight, int rotation) {
        Rect result = new Rect();
        result.set(source);


        if (rotation == 90) {
            // Example at 90 with imageHeight 300: (10, 20, 110, 220) becomes (80, 10, 280, 110).
            result.set(imageHeight - source.bottom,
                    source.left,
                    imageHeight - source.top,
                    source.right);
        } else if (rotation == 180) {
            result.set(imageWidth - source.right,
                    imageHeight - source.bottom,
                    imageWidth - source.left,
                    imageHeight - source.top);
        } else if (rotation == 270) {
            result.set(source.top,
                    imageWidth - source.right,
                    source.bottom,
                    imageWidth - source.left);
        }


        return result;
    }


    /**
     * Reflects left and right about the image width; when the stored rotation is 90 or 270,
     * (rotation / 90) % 2 is 1 and the height serves as width. Example at rotation 90 with a
     * height of 300: (80, 10, 280, 110) becomes (20, 10, 220, 110).
     */
    Rect mirrorRect(Rect source, int imageWidth, int imageHeight) {
        if ((FaceState.getInstance().rotation / 90) % 2 == 1) {
            imageWidth = imageHeight;
        }


        Rect result = new Rect();
        result.set(imageWidth - source.right,
                source.top,
                imageWidth - source.left,
                source.bottom);


        return result;
    }


    /**
     * Same rules as replaceCurrentBitmap, applied to the base copy.
     */
    public void replaceBaseBitmap(Bitmap bitmap) {
        if ((bitmap == null) || (bitmap.isRecycled())) {
            return;
        }


        if ((this.baseBitmap != null) && (!this.baseBitmap.isRecycled())) {
            this.baseBitmap.recycle();
            this.baseBitmap = null;
        }


        System.gc();


        this.baseBitmap = bitmap.copy(bitmap.getConfig(), true);
    }


    public void setCropRatio(CropImageView.CropRatio mode, String label) {
        this.cropImageView.setCropMode(mode);
        this.cropLabel = label;
        // Re-arms cropping, so Done will crop even after an earlier rotate or flip.
        this.cropPending = true;
    }


    /**
     * The held copies are recycled and cleared before new copies are made from the passed bitmaps.
     * Scale and touch point are reset to -1, touch is turned off and the tools bar hidden for the
     * new image, and makeup setup errors are only logged.
     */
    public void updateBitmaps(Bitmap currentBitmap, Bitmap baseBitmap) {
        if ((this.currentBitmap != null) && (!this.currentBitmap.isRecycled())) {
            this.currentBitmap.recycle();
        }
        this.currentBitmap = null;


        if ((this.baseBitmap != null) && (!this.baseBitmap.isRecycled())) {
            this.baseBitmap.recycle();
        }
        this.baseBitmap = null;


        this.replaceCurrentBitmap(currentBitmap);
        this.replaceBaseBitmap(baseBitmap);
        this.imageEditorView.setImageBitmap(this.currentBitmap);


        FaceState.getInstance().scale = -1.0f;
        FaceState.getInstance().touchPoint.set(-1f, -1f);


        ((TouchImageView) this.imageEditorView).touchEnabled = false;
        this.imageEditorView.hideToolsBar();


        try {
            this.initMakeup();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }


    public void flip(MirrorDirection direction) {
        // Both bitmaps are flipped up front; the animation below only shows the change.
        Bitmap flippedCurrentBitmap = direction.transform.apply(this.currentBitmap);
        Bitmap flippedBaseBitmap = direction.transform.apply(this.baseBitmap);


        String property = direction.property;


        // The editor view shrinks to zero along the flip axis, the flipped image is swapped in at
        // the end of the shrink, then it grows back, 300 ms each.
        ObjectAnimator shrinkAnimator = this.createScaleAnimator(property, 1f, 0f);
        ObjectAnimator growAnimator = this.createScaleAnimator(property, 0f, 1f);


        shrinkAnimator.setInterpolator(new DecelerateInterpolator());
        growAnimator.setInterpolator(new AccelerateDecelerateInterpolator());


        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);


                ((TouchImageView) CropActivity.this.imageEditorView).setImageBitmap(flippedCurrentBitmap);
                growAnimator.start();
            }
        });


        long animationDuration = 300;
        shrinkAnimator.setDuration(animationDuration);
        growAnimator.setDuration(animationDuration);
        shrinkAnimator.start();


        // Only a horizontal flip changes the mirror flag that mirrorRect and the makeup engine
        // read; a vertical flip records nothing in FaceState.
        if (direction == MirrorDirection.HORIZONTALLY) {
            FaceState.getInstance().mirrored = !FaceState.getInstance().mirrored;
        }


        // Runs right away, before the animation finishes, so the stored copies are already flipped
        // when Done is pressed.
        this.updateBitmaps(flippedCurrentBitmap, flippedBaseBitmap);
        this.cropPending = false;
    }


    /**
     * The property name is one of the view's animatable properties, here scaleX or scaleY, driven
     * from start to end.
     */
    public ObjectAnimator createScaleAnimator(String property, float start, float end) {
        return ObjectAnimator.ofFloat(this.imageEditorView, property, start, end);
    }


    /**
     * Degree steps for rotate; the negative value is normalised into 0 to 359 there.
     */
    public enum RotateDirection {
        LEFT(-90), RIGHT(90);


        public final int value;


        RotateDirection(int degrees) {
            this.value = degrees;
        }
    }


    /**
     * Lets each MirrorDirection carry its flip as a method reference.
     */
    public interface BitmapTransform {
        Bitmap apply(Bitmap bitmap);
    }


    /**
     * Pairs each flip with the scale property of the matching axis, so the animation collapses the
     * image along the axis it flips.
     */
    public enum MirrorDirection {
        HORIZONTALLY("scaleX", BitmapUtils::flipHorizontal),
        VERTICALLY("scaleY", BitmapUtils::flipVertical);


        public final String property;
        public final BitmapTransform transform;


        MirrorDirection(String property, BitmapTransform transform) {
            this.property = property;
            this.transform = transform;
        }
    }


    /**
     * Constant order is the tab index order used by the tab callback in onCreate.
     */
    public enum CropTab {
        CROP("Crop"),
        ROTATE("Rotate"),
        MIRROR("Mirror");


        private final String title;


        CropTab(String title) {
            this.title = title;
        }


        /**
         * Builds a new list on each call, in enum order.
         */
        public static ArrayList<String> getTabNames() {
            return new ArrayList<String>() {{
                add(CROP.title);
                add(ROTATE.title);
                add(MIRROR.title);
            }};
        }
    }
}
