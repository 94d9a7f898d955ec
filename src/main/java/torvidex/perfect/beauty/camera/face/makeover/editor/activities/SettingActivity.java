/*
 * Settings screen listing restore purchase, an optional session analytics entry, rate app and a
 * version row. setupSettingList builds the rows and creates a BillingHandler stored in
 * FaceState.faceTracker, which onDestroy stops. setupToolbar then wires row clicks through each
 * row view's tag, so it must run after setupSettingList has assigned settingList. The billing
 * callbacks show toasts, and after a purchase they return RESULT_OK with purchased set to true and
 * close the screen.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter.SettingsAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.app.onboarding.WelcomeDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AppseeUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.BillingErrors;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.OrientationTable;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.billing.BillingHandler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.ui.resources.ResultUtils;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.github.johnpersano.supertoasts.library.SuperToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.log.Logger;

public class SettingActivity extends BaseActivity implements BillingHandler.BillingListener {

    /**
     * Assigned in setupSettingList; setupToolbar relies on it being set.
     */
    private ListView settingList;
    /**
     * Only touched when it is non-null, in onPause and onResume.
     */
    OrientationTable lifecycleHelper;
    /**
     * Only used by the 32459 branch of onActivityResult, and only when it is non-null.
     */
    WelcomeDialog dialog;

    /**
     * Gives the version label followed by versionName and, in parentheses, versionCode. If the
     * package cannot be found, it gives the label alone.
     */
    private String getVersionString() {
        // The version name and build number come from the installed package.
        String version;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = String.format(Locale.getDefault(), getString(R.string.version) + " %1$s (%2$s)", info.versionName, Integer.toString(info.versionCode));
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.error(ex);
            version = getString(R.string.version);
        }
        Logger.debug("version: %s", version);
        return version;
    }

    /**
     * Uses the handler that setupSettingList stored in FaceState, so it only works after that has
     * run.
     */
    private void releaseBilling() {
        FaceState.getInstance().faceTracker.restoreBilling();
    }

    void setupToolbar() {
        // Rows whose view tag is a SettingCallback run it; any other tag, including null, is
        // ignored.
        settingList.setOnItemClickListener((adapterView, view, position, rowId) -> {
            Object tag = view.getTag();
            Logger.debug("view.getTag() %s", tag);
            if (tag instanceof SettingsAdapter.SettingCallback) {
                Logger.debug("instanceof SettingItemAdapter.OnItemClickListener");
                ((SettingsAdapter.SettingCallback) tag).onClick();
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Any failure while setting up the action bar is logged and the screen stays open.
        try {
            androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setTitle(R.string.settings);
            }
        } catch (Exception e2) {
            Logger.error(e2);
        }
    }

    /**
     * The three lists stay aligned by index, so each row adds exactly one label, one icon and one
     * callback. The version row's callback is null. Session Analytics appears only when the
     * beta_flavor string equals prod, ignoring case.
     */
    void setupSettingList() {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Drawable> icons = new ArrayList<>();
        ArrayList<SettingsAdapter.SettingCallback> callbacks = new ArrayList<>();
        labels.add(getString(R.string.restore_purchase));
        icons.add(getDrawable(R.drawable.icon_repeat));
        callbacks.add(this::releaseBilling);
        if ("prod".equalsIgnoreCase(getString(R.string.beta_flavor))) {
            labels.add("Session Analytics");
            icons.add(getDrawable(R.drawable.icon_analytics));
            callbacks.add(this::openSessionAnalytics);
        }

        labels.add(getString(R.string.rate_app));
        icons.add(getDrawable(R.drawable.icon_star));
        callbacks.add(this::openRateApp);

        labels.add(getVersionString());
        icons.add(getDrawable(R.drawable.icon_info));
        callbacks.add(null);

        SettingsAdapter adapter = new SettingsAdapter(this, labels, icons, callbacks);
        settingList = findViewById(R.id.lv_setting);
        settingList.setAdapter(adapter);
        // Replaces any handler already held in FaceState, with this activity as both context and
        // listener, and then initialises it.
        FaceState.getInstance().faceTracker = new BillingHandler(this, this);
        FaceState.getInstance().faceTracker.initialize();
    }

    public void openRateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(playStoreIntent);
        } catch (ActivityNotFoundException e2) {
            Logger.error(e2);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void openSessionAnalytics() {
        AppseeUtils.showConsentDialog(this, true, true);
    }

    @Override
    public void onInitialized() {

    }

    /**
     * Shown as a red toast; any failure to show it is only logged.
     */
    @Override
    public void onError(int errorCode) {
        try {
            SuperToast toast = SuperActivityToast.create(this, new Style(), 1);
            toast.setText(getString(R.string.in_app_billing_error) + " error code: " + BillingErrors.getMessage(errorCode));
            toast.setDuration(2000);
            toast.setFrame(2);
            toast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor("F44336"));
            toast.setAnimations(4);
            toast.show();
        } catch (Exception e2) {
            Logger.error(e2);
        }
    }

    @Override
    public void onPurchaseRequired() {
        // Marks the shared state before the toast; when the toast is dismissed, the screen returns
        // RESULT_OK with purchased true and finishes.
        FaceState.getInstance().isMoving = true;
        try {
            SuperToast toast = SuperActivityToast.create(this, new Style(), 1);
            toast.setText(getString(R.string.premium_message));
            toast.setDuration(2000);
            toast.setFrame(2);
            toast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor("4CAF50"));
            toast.setOnDismissListener((view, token) -> {
                Intent intent = new Intent();
                intent.putExtra("purchased", true);
                setResult(RESULT_OK, intent);
                finish();
            });
            toast.setAnimations(4);
            toast.show();
        } catch (Exception e2) {
            Logger.error(e2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Starts MainActivity with the first picked path but, unlike SaveActivity, does not finish
        // this screen.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            List<Uri> uris = ResultUtils.getUris(data);
            List<String> paths = ResultUtils.getPaths(data);
            Logger.debug("Matisse uriResult: %s", uris);
            Logger.debug("Matisse pathResult: %s", paths);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("USED_DEMO_PIC", false);
            intent.putExtra("URI_PIC_PATH", paths.get(0));
            Logger.debug("Matisse Constants.URI_PIC_PATH, image.getPath()=%s", paths.get(0));
            startActivity(intent);
        } else if (requestCode == 32459) {
            Logger.debug("requestCode PURCHASE_FLOW_REQUEST_CODE: %s", requestCode);
            if (dialog != null) {
                dialog.getWindow().getDecorView()
                        .setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupSettingList();
        setupToolbar();
    }

    /**
     * Stops the handler created in setupSettingList; the null check covers a handler that was
     * never created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (FaceState.getInstance().faceTracker != null) {
            FaceState.getInstance().faceTracker.stop();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The helper is reset and disposed on pause, and released again on resume.
     */
    @Override
    public void onPause() {
        if (lifecycleHelper != null) {
            lifecycleHelper.reset();
            lifecycleHelper.dispose();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.release();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.debug("onWindowFocusChanged hasFocus %s", hasFocus);
    }

    /**
     * b is stored in FaceState.isMoving. True shows a green premium toast and, once it is
     * dismissed, returns purchased and finishes. False shows a red no-purchase toast and keeps the
     * screen open.
     */
    @Override
    public void onStatusChanged(boolean b) {
        FaceState.getInstance().isMoving = b;
        try {
            SuperToast toast = SuperActivityToast.create(this, new Style(), 1);
            toast.setText(getString(b ? R.string.premium_message : R.string.premium_no_purchase));
            toast.setDuration(2000);
            toast.setFrame(2);
            toast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(b ? "4CAF50" : "F44336"));
            toast.setOnDismissListener((view, token) -> {
                if (b) {
                    Intent intent = new Intent();
                    intent.putExtra("purchased", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            toast.setAnimations(4);
            toast.show();
        } catch (Exception e2) {
            Logger.error(e2);
        }
    }
}
