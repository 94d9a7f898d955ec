package torvidex.perfect.beauty.camera.face.makeover.editor.gui.app.onboarding;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AnalyticsEvents;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.BillingErrors;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewHelper;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.SystemUiUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.DisplayUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.billing.BillingHandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.github.johnpersano.supertoasts.library.SuperToast;
import com.makeramen.roundedimageview.RoundedImageView;

import util.log.Logger;

/**
 * Welcome screen with feature thumbnails
 */
public class WelcomeDialog extends Dialog {

    private Context context;
    private WelcomeCallback callback;
    private boolean priceShown = false;
    private TextView continueButton;
    private GridLayout thumbnailsGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.6f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.screen_welcome);
        setCanceledOnTouchOutside(false);
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setCancelable(false);

        final boolean deviceHasNotchDisplay = DisplayUtils.hasNotch(context);
        Logger.info("WelcomeDialog_deviceHasNotchDisplay %s", deviceHasNotchDisplay);
        // scroll down the background when there is no notch
        ImageView screenBackgroundIv = findViewById(R.id.iv_welcome_background);
        if (!deviceHasNotchDisplay) {
            // Without a notch the background is shifted by 20 pixels.
            screenBackgroundIv.setScrollY(20);
        }
        // Billing is set up before any click, so the purchase on the second tap has a handler
        // ready.
        initBilling();
        continueButton = findViewById(R.id.welcome_continue_btn);
        continueButton.setOnClickListener((view) -> {
            // The button is briefly disabled so a double tap does not run both steps at once.
            ViewHelper.disableBriefly(continueButton);
            // The first tap only reveals the price and close icon. Later taps start the purchase
            // flow.
            if (priceShown) {
                try {
                    Logger.info("GlobalObject.getInstance().inAppBillingHelper1 %s",
                            FaceState.getInstance().faceTracker);
                    // The purchase runs only when billing was set up. Any exception from it is
                    // logged, not rethrown.
                    if (FaceState.getInstance().faceTracker != null) {
                        Logger.info("inAppBillingHelper1.subscribe");
                        // The context must be an Activity because the purchase flow is started
                        // from it.
                        FaceState.getInstance().faceTracker.purchase((Activity) context,
                                "torvidex.perfect.beauty.camera.face.makeover.editor.year.andtrial");
                    }

                } catch (Exception e) {
                    Logger.error(e);
                }
            } else {
                priceShown = true;

                screenBackgroundIv.setImageDrawable(
                        ContextCompat.getDrawable(context,
                                R.drawable.bg_purchase_screen_first));
                TextView price = findViewById(R.id.tv_purchase_price);
                price.setVisibility(View.VISIBLE);
                // transition from welcometoselfix to unlock all features
                final TextView welcomeTv = findViewById(R.id.welcome_to_talmenia);
                welcomeTv.setVisibility(View.INVISIBLE);
                final TextView unlockTv = findViewById(R.id.unlock_all_features);
                unlockTv.setVisibility(View.VISIBLE);

                final ImageView icon = findViewById(R.id.iv_icon_x);
                Handler handler = new Handler();
                Runnable runnable = () -> {
                    icon.setVisibility(View.VISIBLE);
                    Animation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setInterpolator(new DecelerateInterpolator());
                    fadeIn.setDuration(1000);
                    icon.setAnimation(fadeIn);
                };
                // The close icon appears 2.5 s after the price is shown and fades in over 1 s, so
                // the offer is seen first.
                handler.postDelayed(runnable, 2500);

                // The icon is clickable right away, even while it is still invisible.
                icon.setOnClickListener((v) -> {
                    WelcomeDialog.this.dismiss();
                    if (callback != null) {
                        callback.onDismissed();
                    }
                });
                icon.setOnLongClickListener((v) -> {
                    ViewHelper.showHintToast(v, this.context.getString(R.string.str_close),
                            this.context);
                    return true;
                });
                if (callback != null) {
                    callback.onPurchaseShown();
                }
            }
        });
        thumbnailsGrid = findViewById(R.id.thumbnails_grid);

        // Tapping any thumbnail behaves the same as tapping Continue.
        populateThumbnails(context, thumbnailsGrid, (v) -> continueButton.performClick());
    }

    public WelcomeDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.debug("WelcomeDialog hasFocus? %s", hasFocus);
        if (hasFocus) {
            // Each time focus comes back, the system bars are hidden again, since immersive flags
            // can be cleared when focus is lost.
            SystemUiUtils.hideSystemUI(this);
        }
    }

    public void setCallback(WelcomeCallback callback) {
        this.callback = callback;
    }

    private void initBilling() {
        // The dialog's context must be an Activity, or this cast throws.
        final Activity activity = (Activity) context;
        // The new handler replaces any handler already stored in the shared state.
        FaceState.getInstance().faceTracker = new BillingHandler(new BillingHandler.BillingListener() {
            @Override
            public void onStatusChanged(boolean premiumEnabled) {
                if (premiumEnabled) {
                    AnalyticsEvents.logPremiumActive(WelcomeDialog.this.context);
                }
                // The shared flag follows the reported premium state: false clears it, true sets
                // it.
                FaceState.getInstance().isMoving = premiumEnabled;
                try {
                    final SuperToast toast = SuperActivityToast.create(WelcomeDialog.this.context,
                            new Style(), 1);
                    final String purchaseMessage = WelcomeDialog.this.context.
                            getString(premiumEnabled ? R.string.premium_message :
                                    R.string.premium_no_purchase);
                    toast.setText(purchaseMessage);
                    toast.setDuration(2000);
                    toast.setFrame(2);
                    toast.setColor(
                            com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(premiumEnabled ? "4CAF50" : "F44336"));
                    // Only when premium is active does tapping the toast return RESULT_OK with
                    // "purchased" and finish the activity.
                    toast.setOnDismissListener((view, token) -> {
                        if (premiumEnabled) {
                            Intent intent = new Intent();
                            intent.putExtra("purchased", true);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                            WelcomeDialog.this.dismiss();
                        }
                    });
                    toast.setAnimations(4);
                    toast.show();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onError(int value) {
                // This is moved to the UI thread, as it may be called from another thread and it
                // touches views and the dialog.
                activity.runOnUiThread(() -> {
                    try {
                        final SuperToast toast = SuperActivityToast.create(WelcomeDialog.this.context,
                                new Style(), 1);
                        final String errorString =
                                WelcomeDialog.this.context.getString(R.string.in_app_billing_error)
                                        + " error code: "
                                        + BillingErrors.describe(value);
                        toast.setText(errorString);
                        toast.setDuration(2000);
                        toast.setFrame(2);
                        toast.setColor(
                                com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor("F44336"));
                        toast.setAnimations(4);
                        toast.show();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    // dismiss the purchase screen
                    WelcomeDialog.this.dismiss();
                    try {
                        if (callback != null) {
                            callback.onDismissed();
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                });
                AnalyticsEvents.logBillingError(WelcomeDialog.this.context);
            }

            @Override
            public void onPurchaseRequired() {
                AnalyticsEvents.logPurchase(WelcomeDialog.this.context,
                        "torvidex.perfect.beauty.camera.face.makeover.editor.year.andtrial");
                // A required purchase turns the shared flag on straight away.
                FaceState.getInstance().isMoving = true;
                try {
                    final SuperToast toast = SuperActivityToast.create(WelcomeDialog.this.context,
                            new Style(), 1);
                    final String purchaseMessage =
                            WelcomeDialog.this.context.getString(R.string.premium_message);
                    toast.setText(purchaseMessage);
                    toast.setDuration(2000);
                    toast.setFrame(2);
                    toast.setColor(
                            com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor("4CAF50"));
                    toast.setOnDismissListener((view, token) -> WelcomeDialog.this.dismiss());
                    toast.setAnimations(4);
                    toast.show();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onInitialized() {
                Logger.verbose("onBillingInitialized1");
            }
        }, activity);
        FaceState.getInstance().faceTracker.initialize();
        Logger.verbose("end of initBilling GlobalObject.getInstance().inAppBillingHelper %s",
                FaceState.getInstance().faceTracker);
    }

    /**
     * Fills the grid with exactly 8 thumbnails. Both resource arrays need at least 8 entries, or
     * an index throws.
     */
    public static void populateThumbnails(Context context, GridLayout grid,
                                          View.OnClickListener clickListener) {
        grid.removeAllViews();
        String[] texts =
                context.getResources().getStringArray(R.array.features_in_purchase_screen);
        TypedArray thumbnails =
                context.getResources().obtainTypedArray(R.array.thumbnails_in_purchase_screen);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < 8; i++) {
            ConstraintLayout thumbnailLayout = (ConstraintLayout) inflater
                    .inflate(R.layout.purchase_screen_thumbnail, grid, false);
            RoundedImageView thumbnailIv = thumbnailLayout.findViewById(R.id.riv_thumbnail_image);
            thumbnailIv.setImageDrawable(thumbnails.getDrawable(i));
            TextView thumbnailTv = thumbnailLayout.findViewById(R.id.tv_caption);
            thumbnailTv.setText(texts[i]);
            GridLayout.LayoutParams paramsT = (GridLayout.LayoutParams) thumbnailLayout.getLayoutParams();
            // The 50 is in pixels, not dp, so the actual gap changes with screen density.
            paramsT.topMargin = 50;
            thumbnailLayout.setLayoutParams(paramsT);
            thumbnailLayout.setOnClickListener(clickListener);
            grid.addView(thumbnailLayout);
        }
        // The typed array is recycled only after the loop, since each drawable is read from it by
        // index.
        thumbnails.recycle();

    }

    public interface WelcomeCallback {
        void onDismissed();

        void onPurchaseShown();
    }
}
