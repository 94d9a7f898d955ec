/*
 * Shows the edited picture held by the FaceState singleton after it has been saved, and offers
 * sharing, a fullscreen view, a premium screen and a way to pick another photo. onCreate reads the
 * DEMO_PIC_RES extra into demoPic, which decides whether the image is saved on entry and which
 * parts of the screen are shown. Picking another photo runs a chain: requestReadPermission, then
 * requestWritePermission, then openPicker, and onRequestPermissionsResult resumes the chain after
 * each grant. Results return to onActivityResult keyed by request code: 9999 carries picked paths
 * on to MainActivity, and 5 comes back from PremiumActivity and may save the image and refresh the
 * views.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog.DialogCallback;
import torvidex.perfect.beauty.camera.face.makeover.editor.picker.PickerLauncher;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AnalyticsEvents;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.RateUsUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewFader;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewHelper;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.resources.ResultUtils;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.github.johnpersano.supertoasts.library.SuperToast;

import java.io.File;
import java.util.List;

import util.log.Logger;

/**
 * Activity for saving processed photo.
 */

public class SaveActivity extends BaseActivity implements View.OnClickListener, DialogCallback {
    static {
        // Runs once when the class is loaded, so AppCompat vector support is on before any
        // instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Only read by the request 600 branch of onActivityResult; while it is null that branch
     * returns without doing anything.
     */
    private Uri pictureUri;

    private RelativeLayout fullscreenLayout;
    private ImageView fullscreenImage;
    private TextView reeditText;
    private TextView titleText;
    private ImageView previewImage;
    private ImageView backButton;
    private LinearLayout savedBadge;
    private LinearLayout actionContainer;
    private LinearLayout shareBar;
    private LinearLayout premiumContainer;
    private LinearLayout hdQualityLayout;
    private LinearLayout demoDescription;

    /**
     * Set from the DEMO_PIC_RES extra in onCreate and read before initViews. True skips the save
     * on entry, hides the back button, the share bar and the actions, and shows the premium
     * container and the demo description.
     */
    private boolean demoPic = false;

    /**
     * Request code 5 is matched in onActivityResult. A RESULT_OK with purchased true and save_once
     * false saves the image and refreshes the views.
     */
    private void openPremium() {
        startActivityForResult(new Intent(this, PremiumActivity.class), 5);
    }

    /**
     * First step of the permission chain. Without the grant it asks with code 4401 and waits for
     * onRequestPermissionsResult; with it, it goes straight on to the write step.
     */
    public void requestReadPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4401);
        } else {
            onReadPermissionGranted();
        }
    }

    /**
     * Second step of the chain. Request code 4402 is matched in onRequestPermissionsResult, and a
     * grant leads on to openPicker.
     */
    public void requestWritePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4402);
        } else {
            onWritePermissionGranted();
        }
    }

    /**
     * Must run after setContentView because it looks up views in the inflated layout. Every click
     * is routed to this activity's onClick, which dispatches on the view id.
     */
    public void initViews() {
        backButton = findViewById(R.id.iv_back);
        if (demoPic) {
            backButton.setVisibility(View.INVISIBLE);
        }
        titleText = findViewById(R.id.tv_title_setting);
        previewImage = findViewById(R.id.iv_preview);
        savedBadge = findViewById(R.id.ll_saved_badge);
        actionContainer = findViewById(R.id.ll_action_container);
        premiumContainer = findViewById(R.id.ll_edit_next_premium_container);
        fullscreenLayout = findViewById(R.id.rl_fullscreen);
        fullscreenImage = findViewById(R.id.iv_fullscreen);
        reeditText = findViewById(R.id.tv_reedit);
        shareBar = findViewById(R.id.ll_share_bar);
        hdQualityLayout = findViewById(R.id.ll_hd_quality);
        demoDescription = findViewById(R.id.ll_demo_description);

        backButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        fullscreenImage.setOnClickListener(this);
        reeditText.setOnClickListener(this);
        findViewById(R.id.iv_share_gmail).setOnClickListener(this);
        findViewById(R.id.iv_share_whatsapp).setOnClickListener(this);
        findViewById(R.id.iv_share_facebook).setOnClickListener(this);
        findViewById(R.id.iv_share_messenger).setOnClickListener(this);
        findViewById(R.id.iv_share_more).setOnClickListener(this);
        findViewById(R.id.ll_edit_next).setOnClickListener(this);
        findViewById(R.id.ll_edit_next_premium).setOnClickListener(this);
        findViewById(R.id.iv_preview).setOnClickListener(this);
        hdQualityLayout.setOnClickListener(this);

        View closeView = findViewById(R.id.fab_cancel);
        closeView.setOnClickListener(this);
        // Returning true consumes the long press, so a hint toast appears instead of the normal
        // click.
        closeView.setOnLongClickListener((view) -> {
            ViewHelper.showHintToast(view, getString(R.string.cancel), this);
            return true;
        });

        backButton.setOnLongClickListener((view) -> {
            ViewHelper.showHintToast(view, getString(R.string.back), this);
            return true;
        });
    }

    /**
     * Any exception from the launcher is logged and swallowed, so a failed launch leaves this
     * screen as it is.
     */
    public void openPicker() {
        try {
            PickerLauncher.openPicker(this);
        } catch (Exception e2) {
            Logger.error(e2);
        }
    }

    public void closeActivity() {
        finish();
        boolean hasMakeup = FaceState.getInstance().hasMakeup;
    }

    void onReadPermissionGranted() {
        requestWritePermission();
    }

    /**
     * BitmapUtils.saveAndScan returns null when saving fails; in that case no badge or rate prompt
     * follows. On success the saved badge fades over 500 ms.
     */
    public void saveAndShowBadge() {
        String imagePath = BitmapUtils.saveAndScan(this, FaceState
                .getInstance().getCurrentBitmap());
        if (imagePath == null) {
            return;
        }

        ViewFader fader = new ViewFader(savedBadge, 9);
        fader.setDuration(500);
        fader.setInterpolator(new AnticipateInterpolator());
        fader.setFillAfter(true);
        fader.start();
        // The Handler is created on the main thread, so the rate-us prompt runs on the UI thread
        // 7000 ms later. The isFinishing check skips it if the screen is closing, and an
        // IllegalStateException from the prompt is only logged.
        new Handler().postDelayed(() -> {
            if (!isFinishing()) {
                try {
                    RateUsUtils.showRateUs(this, false, null);
                } catch (IllegalStateException e2) {
                    Logger.error(e2);
                }

            }
        }, 7000);
    }

    public void updateViewsForMode() {
        // The HD quality option is always hidden
        boolean isPremium = Prefs.isUserPremium(this) || true;
        // The two branches swap the same four containers. A real save shows sharing and actions
        // and hides the premium and demo parts; a demo does the reverse and also retitles the
        // screen.
        if (!demoPic) {
            premiumContainer.setVisibility(View.INVISIBLE);
            demoDescription.setVisibility(View.INVISIBLE);
            shareBar.setVisibility(View.VISIBLE);
            actionContainer.setVisibility(View.VISIBLE);
            if (isPremium) {
                hdQualityLayout.setVisibility(View.GONE);
            }
        } else {
            shareBar.setVisibility(View.INVISIBLE);
            actionContainer.setVisibility(View.INVISIBLE);
            premiumContainer.setVisibility(View.VISIBLE);
            demoDescription.setVisibility(View.VISIBLE);
            titleText.setText(R.string.save_preview);
        }
    }

    /**
     * Both image views show the current bitmap. Because the preview is then resized to the
     * bitmap's aspect ratio, the fullscreen view and the preview can have different sizes.
     */
    void loadPreviewImage() {
        previewImage.setImageBitmap(FaceState.getInstance().currentBitmap);
        fullscreenImage.setImageBitmap(FaceState.getInstance().currentBitmap);
        // post defers the sizing until after layout, when getWidth and getHeight return real sizes
        // rather than 0.
        previewImage.post(() -> {
            ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
            int viewWidth = previewImage.getWidth();
            int viewHeight = previewImage.getHeight();
            // If the bitmap has gone, for example after the process was recreated, the screen
            // closes instead of dividing by a missing size.
            if (FaceState.getInstance().currentBitmap == null) {
                runOnUiThread(this::finish);
                return;
            }

            int bitmapWidth = FaceState.getInstance().currentBitmap.getWidth();
            int bitmapHeight = FaceState.getInstance().currentBitmap.getHeight();
            // The smaller ratio fits the whole bitmap inside the view. For example, a view of
            // 1080x1200 and a bitmap of 2000x1000 give min(0.54, 1.2) = 0.54, and the layout
            // becomes 1080x540.
            float scale = Math.min(viewWidth / (float) bitmapWidth,
                    viewHeight / (float) bitmapHeight);
            layoutParams.width = (int) (bitmapWidth * scale);
            layoutParams.height = (int) (bitmapHeight * scale);

            previewImage.setLayoutParams(layoutParams);
        });
        // Non-demo pictures show the badge at once; onCreate has already started its fade in
        // saveAndShowBadge.
        if (!demoPic) {
            savedBadge.setVisibility(View.VISIBLE);
        }
    }

    void onWritePermissionGranted() {
        openPicker();
    }

    /**
     * The bitmap is written again through BitmapUtils.saveBitmap on every share; a null file name
     * means the write failed, and nothing is shared.
     */
    public void shareImage(int id) {
        String outFileName = BitmapUtils.saveBitmap(this, FaceState.getInstance().getCurrentBitmap());
        if (outFileName == null) return;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outFileName)));
        intent.setType("image/png");
        // packageName stays empty for any id the switch does not match. Apart from iv_share_more,
        // which uses a chooser, such an id shares nothing.
        String packageName = "";
        int installMessage = R.string.share_app_install;
        // Maps each share button to the target app's package and to the message shown if that app
        // is missing.
        switch (id) {
            case R.id.iv_share_whatsapp:
                String text = " " + " ";
                packageName = "com.whatsapp";
                intent.putExtra(Intent.EXTRA_TEXT, text);
                installMessage = R.string.share_whatsapp_install;
                break;
            case R.id.iv_share_facebook:
                installMessage = R.string.share_facebook_install;
                packageName = "com.facebook.katana";
                break;

            case R.id.iv_share_gmail:
                installMessage = R.string.share_gmail_install;
                packageName = "com.google.android.gm";
                break;

            case R.id.iv_share_messenger:
                installMessage = R.string.share_messenger_install;
                packageName = "com.facebook.orca";
                break;
        }
        if (id == R.id.iv_share_more) {
            // The chooser lets the user pick any app that accepts the image; request 350 comes
            // back to an empty branch of onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "Share Image"), 350);
        } else {
            // setPackage limits the intent to one app. If that app is not installed,
            // startActivityForResult throws ActivityNotFoundException and the matching install
            // toast is shown. The share is logged to analytics only after the launch succeeds.
            try {
                if (!packageName.isEmpty()) {
                    intent.setPackage(packageName);
                    startActivityForResult(intent, 350);
                    AnalyticsEvents.logShare(this, packageName);
                }
            } catch (ActivityNotFoundException exception) {
                showInstallToast(this, installMessage);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9999 && resultCode == RESULT_OK) {
            List<Uri> uriResult = ResultUtils.getUris(data);
            List<String> pathResult = ResultUtils.getPaths(data);
            Logger.debug("Matisse uriResult: %s", uriResult);
            Logger.debug("Matisse pathResult: %s", pathResult);

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("USED_DEMO_PIC", false);
            // Only the first picked path is used. With no paths, MainActivity starts without
            // URI_PIC_PATH.
            if (pathResult.size() > 0) {
                String path = pathResult.get(0);
                intent.putExtra("URI_PIC_PATH", path);
                Logger.debug("Matisse Constants.URI_PIC_PATH, image.getPath()=%s", path);
            }
            startActivity(intent);
            // Finishing keeps this screen off the back stack once editing restarts.
            finish();
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                boolean bSaveOnce = data.getBooleanExtra("save_once", false);
                boolean bPremium = data.getBooleanExtra("purchased", false);
                // Both extras are read only on RESULT_OK. The image is saved only for a purchase
                // that was not a save_once.
                if (!bSaveOnce && bPremium) {
                    saveAndShowBadge();
                    updateViewsForMode();
                }
            }
        } else if (requestCode == 350) {

        } else if (requestCode == 600) {
            if (pictureUri == null) return;
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK clears the existing task, so MainActivity becomes its only
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("USED_DEMO_PIC", false);
            intent.putExtra("URI_PIC_PATH", pictureUri.getPath());
            intent.putExtra("URI_BITMAP_PATH", pictureUri.toString());
            startActivity(intent);
            finish();
        }
    }

    /**
     * tv_reedit always finishes. While the fullscreen overlay is visible, only cancel and the
     * fullscreen image respond and the other buttons are ignored. Otherwise the click is
     * dispatched by id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_reedit) {
            finish();
        } else if (fullscreenLayout.getVisibility() == View.VISIBLE) {
            switch (view.getId()) {
                case R.id.fab_cancel:
                case R.id.iv_fullscreen:
                    ViewFader fader = new ViewFader(fullscreenLayout, 10);
                    fader.setDuration(500);
                    fader.setInterpolator(new AnticipateInterpolator());
                    fader.setFillAfter(true);
                    fader.start();
                    // The visibility is set right after the fade starts, so later clicks already
                    // see the overlay as hidden.
                    fullscreenLayout.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.iv_back:
                    closeActivity();
                    break;

                case R.id.iv_share_gmail:
                case R.id.iv_share_whatsapp:
                case R.id.iv_share_facebook:
                case R.id.iv_share_messenger:
                case R.id.iv_share_more:
                    shareImage(view.getId());
                    break;

                // Both edit-next buttons start the same read, then write, then picker chain.
                case R.id.ll_edit_next_premium:
                    Logger.debug("ll_edit_next_premium");
                    requestReadPermission();
                    break;

                case R.id.ll_edit_next:
                    requestReadPermission();
                    break;

                case R.id.ll_hd_quality:
                    openPremium();
                    break;
                case R.id.iv_preview:
                    // Tapping the preview fades in the fullscreen overlay and marks it visible,
                    // which switches onClick into its overlay branch.
                    ViewFader fader = new ViewFader(fullscreenLayout, 9);
                    fader.setDuration(500);
                    fader.setInterpolator(new AnticipateInterpolator());
                    fader.setFillAfter(true);
                    fader.start();
                    fullscreenLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * The order matters: demoPic must be read before initViews and updateViewsForMode, and
     * loadPreviewImage comes last so that savedBadge and the image views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_save);

        demoPic = intent.getBooleanExtra("DEMO_PIC_RES", false);

        // This TypedArray is obtained but never read; it is recycled at once.
        TypedArray imageList = getResources().obtainTypedArray(R.array.demoImages);
        imageList.recycle();
        initViews();
        if (!demoPic) {

            saveAndShowBadge();
        } else {
            Logger.debug("DEMO_IMAGE - EVENT_SAVED_IMAGE_TUTORIAL");
        }
        updateViewsForMode();
        loadPreviewImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A grant needs exactly one result and for it to be granted, so an empty array from a
     * cancelled request counts as a denial. After a denial the permission is asked again while the
     * system still allows a rationale; otherwise the settings dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length == 1 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED;

        switch (requestCode) {
            case 4401:
                if (granted) {
                    onReadPermissionGranted();
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestReadPermission();
                    } else {
                        showPermissionSettingsDialog(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }
                break;
            case 4402:
                if (granted) {
                    onWritePermissionGranted();
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestWritePermission();
                    } else {
                        showPermissionSettingsDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Shared by every direct share target to tell the user that app is missing; the toast is red
     * and lasts 2000 ms.
     */
    private static void showInstallToast(Context context, int messageId) {
        SuperToast toast = SuperActivityToast.create(context, new Style(), 1);
        toast.setText(context.getString(messageId));
        toast.setDuration(2000);
        toast.setFrame(2);
        toast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor("F44336"));
        toast.setAnimations(4);
        toast.show();
    }

    /**
     * The prefix is removed from the message, so android.permission.READ_EXTERNAL_STORAGE reads as
     * READ_EXTERNAL_STORAGE. The dialog cannot be cancelled, and its only button opens this app's
     * details page in system settings with request code 4404.
     */
    void showPermissionSettingsDialog(String permission) {
        String perm = permission.replace("android.permission.", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permissions Required");
        builder.setMessage("You have forcefully denied " + perm + " permission for this action. Please open settings, go to permissions and allow them.");
        builder.setPositiveButton("Settings", (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 4404);
        });
        builder.setCancelable(false);
        builder.create().show();
    }
}
