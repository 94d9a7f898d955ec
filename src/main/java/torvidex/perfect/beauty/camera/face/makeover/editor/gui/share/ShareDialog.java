/*
 * A bottom dialog for saving or sharing the current edited bitmap from FaceState. On create it
 * starts writing a temporary image file on a background thread. It then builds two fixed tiles,
 * save to gallery and a system chooser, plus a horizontal list of eight app entries with installed
 * ones first, and links scroll arrows to that list. Every share, whether from the adapter or the
 * chooser tile, goes through the static shareToApp, which reads the static tempImagePath, so that
 * path is shared across instances. Dismissing deletes the temp file and, if the image was saved
 * during this showing, reports it through the callback.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.share;

import util.log.Logger;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.activities.MainActivity;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AnalyticsEvents;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.FileUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.RateUsUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.LottieUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ScrollArrowHelper;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.SystemUiUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class ShareDialog extends Dialog {
    /**
     * These entries are static, so the setViewId and setInstalled calls below change them for
     * every dialog instance. The save and More entries have empty package names.
     */
    private static final AppInfo messengerApp = new AppInfo("Messenger", "com.facebook.orca", R.drawable.icon_messenger);
    private static final AppInfo facebookApp = new AppInfo("Facebook", "com.facebook.katana", R.drawable.icon_facebook);
    private static final AppInfo whatsappApp = new AppInfo("WhatsApp", "com.whatsapp", R.drawable.icon_whatsapp_new);
    private static final AppInfo snapchatApp = new AppInfo("Snapchat", "com.snapchat.android", R.drawable.icon_snapchat);
    private static final AppInfo instagramApp = new AppInfo("Instagram", "com.instagram.android", R.drawable.icon_instagram);
    private static final AppInfo telegramApp = new AppInfo("Telegram", "org.telegram.messenger", R.drawable.icon_telegram);
    private static final AppInfo wechatApp = new AppInfo("WeChat", "com.tencent.mm", R.drawable.icon_wechat);
    private static final AppInfo viberApp = new AppInfo("Viber", "com.viber.voip", R.drawable.icon_viber);
    private static final AppInfo saveToGalleryApp = new AppInfo("Save to\nGallery", "", R.drawable.icon_save);
    private static final AppInfo moreApp = new AppInfo("More", "", R.drawable.vertical_menu);
    private Context context;
    private ShareCallback callback;
    private boolean skipRateUs;
    /**
     * Set when a gallery save succeeds and cleared on dismissal. Because the dismiss listener then
     * calls callback.onSaved, setCallback must be called before a save can happen.
     */
    private boolean imageSaved = false;
    /**
     * Holds what saveAndScan returned, which is null when the save fails. tempImagePath stays
     * empty until the background write finishes.
     */
    private static String savedImagePath = "";
    private static String tempImagePath = "";

    public ShareDialog(Context context, boolean skipRateUs) {
        super(context);
        this.context = context;
        this.skipRateUs = skipRateUs;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes the temp file off the UI thread so opening the dialog does not wait on encoding
        // the bitmap. The previous dialog's file, deleted on its dismissal, is not shared meanwhile.
        tempImagePath = "";
        new Thread(() -> {
            tempImagePath = BitmapUtils.saveBitmap(context, FaceState.getInstance().getCurrentBitmap());
            Logger.debug("tempImagePath %s", tempImagePath);
        }).start();
        Logger.debug("setOnDismissListener");
        // Runs on every dismissal, from the close icon or from Back. It deletes whatever path the
        // static field holds at that moment, and resets imageSaved after the callback so a reused
        // instance starts clean.
        setOnDismissListener(dialog -> {
            boolean deleted = FileUtils.deleteFile(tempImagePath);
            Logger.debug("OnDismiss tempImagePath imageFile.toString() %s  deleted? %s", tempImagePath, deleted);
            if (imageSaved) {
                callback.onSaved();
            }
            imageSaved = false;
        });
        SystemUiUtils.hideSystemUI(this);
        Window window = getWindow();
        // Without a window, the method returns before any content or listener setup. Only the
        // background write and the dismiss listener are then in place.
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.6f);

        // requestWindowFeature must come before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save_and_share);
        // Outside touches do not close the dialog, which leaves the close icon and Back as the
        // ways out.
        setCanceledOnTouchOutside(false);
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width is 95 percent of the screen. On a display 1080 pixels wide, that is (int)(1080 ×
        // 0.95) = 1026 pixels, and the height wraps the content.
        int width = (int) (displayMetrics.widthPixels * 0.95f);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
        // With gravity BOTTOM, y = 40 lifts the dialog 40 pixels above the bottom edge.
        window.getAttributes().y = 40;
        findViewById(R.id.iv_icon_x).setOnClickListener(v -> dismiss());
        Prefs.isUserPremium(context);
        // the rate-us check on opening is switched off
        final boolean isUserPremium = true;
        if (!isUserPremium) {
            if (!Prefs.isFirstEditImage(context)) {
                if (!skipRateUs) {
                    try {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        long lastDate = preferences.getLong("LAST_SHOWED_RATE_US_KEY", -1L);
                        if (RateUsUtils.shouldShowRateUsByTime(lastDate)) {
                            Logger.debug("RateUs dialog is gonna to appear after saving...");
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        }

        AppInfo[] apps = {instagramApp, whatsappApp, snapchatApp, messengerApp, facebookApp, wechatApp, viberApp, telegramApp};
        ArrayList<AppInfo> installedApps = new ArrayList<>();
        ArrayList<AppInfo> notInstalledApps = new ArrayList<>();

        saveToGalleryApp.setViewId(R.id.share_app_item_save);
        moreApp.setViewId(R.id.share_app_item_more_apps);
        // Both fixed tiles are filled from their AppInfo, and each gets a listener that branches
        // on the tapped view's id.
        AppInfo[] main = {saveToGalleryApp, moreApp};
        for (AppInfo appInfo : main) {
            RelativeLayout tile = findViewById(appInfo.getViewId());
            ImageView appIcon = tile.findViewById(R.id.app_icon);
            appIcon.setImageDrawable(ContextCompat.getDrawable(context, appInfo.getIconRes()));
            TextView appLabel = tile.findViewById(R.id.app_label);
            appLabel.setText(appInfo.getName());
            tile.setOnClickListener(view -> {
                if (view.getId() == R.id.share_app_item_save) {
                    // The save runs on the UI thread at tap time and uses the bitmap current at
                    // that moment, not the temp file.
                    savedImagePath = BitmapUtils.saveAndScan(context, FaceState.getInstance().getCurrentBitmap());
                    Logger.debug("SAVE_TO_GALLERY imgPath %s", savedImagePath);
                    if (savedImagePath != null) {
                        appLabel.setText("Image\nSaved!");
                        // Disabling the tile blocks a second save during this showing, and
                        // imageSaved makes the dismissal call onSaved.
                        tile.setEnabled(false);
                        imageSaved = true;
                        LottieUtils.showLoadingAnimation(context, tile, appIcon, appLabel);
                        // The cast requires the dialog to be built with a MainActivity context.
                        // The rate-us prompt is posted one second later, skipped if the activity
                        // is finishing, and an IllegalStateException from it is only logged.
                        MainActivity activity = (MainActivity) context;
                        new Handler().postDelayed(() -> {
                            if (activity.isFinishing()) return;
                            try {
                                boolean shown = RateUsUtils.showRateUs(activity, false, null);
                                Logger.debug("RateUs dialog was shown? %s", shown);
                            } catch (IllegalStateException e) {
                                Logger.error(e);
                            }
                        }, 1000);
                    }
                } else if (view.getId() == R.id.share_app_item_more_apps) {
                    // More is routed through shareToApp, which recognizes it by name and opens the
                    // system chooser.
                    shareToApp(context, appInfo );
                }
            });
        }

        for (AppInfo app : apps) {
            // Each entry's installed state is also stored on the shared static AppInfo.
            boolean isInstalled = AppInfo.isInstalled(app.getPackageName(), context);
            if (isInstalled) {
                installedApps.add(app);
            } else {
                notInstalledApps.add(app);
            }
            app.setInstalled(isInstalled);
        }

        // Installed entries come first and keep their relative order, followed by the rest. If
        // only the third and fifth entries are installed, the list starts with those two and then
        // the other six in their original order.
        ArrayList<AppInfo> preferredApps = new ArrayList();
        preferredApps.addAll(installedApps);
        preferredApps.addAll(notInstalledApps);


        AppShareAdapter adapter = new AppShareAdapter(context, preferredApps);
        HorizontalRecyclerView recyclerView = findViewById(R.id.hrv_apps);
        recyclerView.setAdapter(adapter);
        ImageView leftArrow = findViewById(R.id.iv_arrow_left_share);
        ImageView rightArrow = findViewById(R.id.iv_arrow_right_share);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both arrows are refreshed on every scroll step, so their state before the first
                // scroll comes from the layout.
                ScrollArrowHelper.updateScrollArrows(recyclerView, leftArrow, rightArrow);
            }
        });
    }

    /**
     * Builds an ACTION_SEND image intent that attaches the temp file as a file URI once the
     * background write has finished; before that, the intent carries no stream. The More entry
     * opens a chooser. Other entries target their own package, log a share event, and show an
     * install prompt as a toast if no activity handles the intent. Results come back with request
     * code 350, and the context must be an Activity.
     */
    static void shareToApp(Context context, AppInfo appInfo) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (tempImagePath != null && !tempImagePath.isEmpty()) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(tempImagePath)));
        }
        shareIntent.setType("image/png");
        final String notInstalledPrefix = context.getString(R.string.please_install);
        String name = appInfo.getName();
        switch (name) {
            case "WhatsApp":
                shareIntent.putExtra(Intent.EXTRA_TEXT, " ");
                break;
            default:
                shareIntent.putExtra(Intent.EXTRA_TEXT, " ");
                break;
        }
        Activity activity = (Activity) context;
        // More is matched by its name, so if its label changed it would take the package branch,
        // where its empty package starts nothing.
        if (appInfo.getName().equals("More")) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, " ");
            activity.startActivityForResult(Intent.createChooser(shareIntent, "Share Image"), 350);
        } else {
            String packageName = appInfo.getPackageName();
            // The toast reads the please_install string, a space and the entry name.
            String errorMessage = notInstalledPrefix + " " + appInfo.getName();
            try {
                if (!packageName.isEmpty()) {
                    shareIntent.setPackage(packageName);
                    activity.startActivityForResult(shareIntent, 350);
                    // The share event is logged with the lowercased name, and only after
                    // startActivityForResult returns without throwing.
                    AnalyticsEvents.logShare(context, appInfo.getName().toLowerCase());
                    Logger.debug("packageName %s", packageName);
                }
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                Logger.debug("errorMessage %s", errorMessage);
            }
        }
    }

    /**
     * Implemented by the owner. onSaved is called from the dismiss listener only when a gallery
     * save succeeded during that showing.
     */
    public interface ShareCallback {
        void onSaved();
    }
}
