/*
 * A dialog that shows one of several premium layouts and wires it up according to what the layout
 * contains. onCreate sizes and styles the window, then takes one of three paths: a layout with a
 * try-now button, the premium-filters banner, or else a purchase screen, for which setupBilling
 * creates a BillingHandler, stores it in the shared FaceState and initializes it. Purchase taps go
 * through restorePurchase, which uses that stored handler. Billing callbacks update
 * FaceState.isMoving, show toasts, and close the dialog or the whole activity.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.app.onboarding.OnboardingListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.app.onboarding.WelcomeDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AnalyticsEvents;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.BillingErrors;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.DisplayUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewHelper;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.billing.BillingHandler;

import util.log.Logger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.github.johnpersano.supertoasts.library.SuperToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PremiumDialog extends Dialog {

    /**
     * Cast to Activity by restorePurchase and setupBilling, so dialogs that reach those paths need
     * an Activity context.
     */
    private Context context;
    private int layoutId;
    /**
     * Fraction of the display width given to the window; at exactly 1.0 the height becomes
     * MATCH_PARENT and the immersive system UI flags are applied as well.
     */
    private float widthRatio = 0.9f;
    private OnboardingListener closeListener;
    private View.OnClickListener tryNowListener;
    /**
     * When true, onCreate leaves window sizing to the fullscreen theme and does not call
     * setLayout.
     */
    private boolean fullScreen = false;

    public PremiumDialog(Context context, int layoutId) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * The fullscreen theme is applied whatever fullScreen is; the flag only changes how onCreate
     * sizes the window.
     */
    public PremiumDialog(Context context, int layoutId, boolean fullScreen) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.layoutId = layoutId;
        this.fullScreen = fullScreen;
    }

    /**
     * Starts a purchase of a fixed product id through the handler in FaceState.faceTracker, which
     * setupBilling installs; if there is no handler, the tap does nothing. The view is disabled
     * briefly to absorb repeated taps. The Activity cast is outside the try, so a non-Activity
     * context throws, while failures inside the purchase call are only logged.
     */
    private void restorePurchase(View view){
        final Activity activity = (Activity)context;
        ViewHelper.disableBriefly(view);
        try {
            Logger.warn("GlobalObject.getInstance().inAppBillingHelper %s", FaceState.getInstance().faceTracker);
            if(FaceState.getInstance().faceTracker!=null)
                FaceState.getInstance().faceTracker.purchase(
                        activity,
                        "torvidex.perfect.beauty.camera.face.makeover.editor.year.andtrial");
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without a window nothing below runs, including setContentView.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.6f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        setOnShowListener(dialog -> {

        });
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setGravity(Gravity.CENTER);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // With the default 0.9 ratio, a 1080-pixel display gives a 972-pixel-wide window.
        int width = (int) (dm.widthPixels * widthRatio);
        Logger.warn("displayMetrics.widthPixels %s", dm.widthPixels);
        Logger.warn("displayMetrics.heightPixels %s", dm.heightPixels);

        // Non-fullscreen dialogs get an explicit width, and their height wraps the content unless
        // the ratio is exactly 1.0.
        if (!fullScreen) {
            window.setLayout(
                width,
                this.widthRatio == 1.0f ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT);
        }

        if ((this.widthRatio == 1.0f) || fullScreen){
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        TextView tvTryNow = (TextView)findViewById(R.id.dialog_action_try_now);
        // Layouts with a try-now button take this path: Back cannot cancel the dialog, and a tap
        // runs tryNowListener, read at click time, before dismissing.
        if (tvTryNow != null){
            setCancelable(false);
            tvTryNow.setOnClickListener(view -> {
                Logger.debug("TRY NOW - R.id.dialog_action_try_now");
                if (this.tryNowListener != null){
                    this.tryNowListener.onClick(view);
                }
                dismiss();
            });
        } else {


            // Layouts without the try-now button split by id: the premium-filters banner gets its
            // own handlers, and any other layout is treated as a purchase screen.
            if (layoutId == R.layout.banner_unlock_premium_filters) {
                View container = findViewById(R.id.container_unlock_premium_filters);
                // Posted so it runs after the container is laid out, and then moves the window to
                // the bottom center; the values read before setAttributes only feed logging.
                container.post(() -> {
                    WindowManager.LayoutParams attrs = window.getAttributes();
                    attrs.gravity = Gravity.BOTTOM | Gravity.CENTER;

                    Logger.debug("containerHeight %s", container.getHeight());
                    Logger.debug("layoutParams.height %s", attrs.height);
                    Logger.debug("layoutParams.x %s", attrs.x);
                    Logger.debug("layoutParams.y %s", attrs.y);

                    window.setAttributes(attrs);
                });


                // Unlike the other paths, the banner closes on a tap outside it.
                setCanceledOnTouchOutside(true);

                findViewById(R.id.tv_free_trial).setOnClickListener(v -> {
                    // Opens a separate fullscreen purchase-screen dialog on top, while this banner
                    // stays open.
                    PremiumDialog dialog = new PremiumDialog(
                        context,
                        R.layout.screen_purchase_screen_first, true);
                        dialog.show();
                });

                TextView secondaryLabel = (TextView)findViewById(R.id.tv_secondary_text);
                secondaryLabel.setPaintFlags(secondaryLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                secondaryLabel.setOnClickListener(v -> {
                    // The toast only explains that premium filters need a subscription; it starts
                    // no purchase.
                    SuperToast superToast = SuperActivityToast.create(context, new Style(), 1);
                    superToast.setText(context.getString(R.string.premium_filters_are_for_subscribed_users_only));
                    superToast.setDuration(2750);
                    superToast.setFrame(2);
                    superToast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor("03A9F4"));
                    superToast.setAnimations(4);
                    superToast.show();
                });



                TextView primaryText = (TextView) findViewById(R.id.tv_primary_text);
                String value = context.getString(R.string.unlock_premium_filters);
                SpannableString spannableString = new SpannableString(value);
                // DOTALL lets the surrounding .* cross line breaks, so the phrase is found
                // anywhere in the string; group 1 covers only the phrase, which is enlarged by 5%.
                // If the localized string lacks it, setText is skipped and the layout's own text
                // stays.
                Pattern pattern = Pattern.compile(".*(Perfect Beauty Camera Pro).*", Pattern.DOTALL);
                Matcher matcher = pattern.matcher(value);
                if (matcher.find()) {
                    spannableString.setSpan(
                        new RelativeSizeSpan(1.05f),
                        matcher.start(1), matcher.end(1),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    primaryText.setText(spannableString);
                }


            } else {
                // Any other layout: an optional no-thanks control dismisses, and the upgrade
                // action closes this dialog before opening the fullscreen purchase screen; the
                // upgrade action is looked up only when no-thanks exists.
                View viewNoThanks = findViewById(R.id.tv_magic_no_thanks);
                Logger.warn("noThanks %s", viewNoThanks);
                if (viewNoThanks != null) {
                    viewNoThanks.setOnClickListener(v -> dismiss());
                    findViewById(R.id.dialog_upgrade_action).setOnClickListener(v -> {
                        dismiss();
                        PremiumDialog subPrompt = new PremiumDialog(
                            context,
                            R.layout.screen_purchase_screen_first, true);
                        subPrompt.show();
                    });
                }

                // Runs whether or not no-thanks exists; setupBilling itself does nothing unless
                // the layout has the close icon.
                setupBilling();
            }
        }
    }

    /**
     * Wires a purchase-screen layout: a delayed close icon, a background offset, a new
     * BillingHandler stored in FaceState with its callbacks, and purchase taps on the continue
     * button and the thumbnail grid. None of this happens unless iv_icon_x is present.
     */
    private void setupBilling() {
        ImageView ivIconX = (ImageView)findViewById(R.id.iv_icon_x);
        if (ivIconX != null) {
            // The close icon appears only after one second and then fades in over another second,
            // so the screen is shown for a while before it can be closed.
            new Handler().postDelayed(
                () -> {
                    ivIconX.setVisibility(View.VISIBLE);
                    Animation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setDuration(1000);
                    ivIconX.setAnimation(animation);
                },
                1000);

            // Back and outside taps are blocked, so the close icon or a billing outcome are the
            // only ways out.
            setCancelable(false);

            boolean deviceHasNotchDisplay = DisplayUtils.hasNotch(context);
            Logger.warn("deviceHasNotchDisplay %s", deviceHasNotchDisplay);

            ImageView ivPurchaseBackground = (ImageView) findViewById(R.id.iv_purchase_background);


            // Without a notch the background is scrolled by 20 pixels; on notched displays it
            // stays unshifted.
            if (!deviceHasNotchDisplay)
                ivPurchaseBackground.setScrollY(20);

            ivIconX.setOnClickListener(view -> {
                dismiss();
                if (closeListener != null) {
                    closeListener.onCancelled();
                }
            });
            // A long press shows a hint toast with the close label instead of closing.
            ivIconX.setOnLongClickListener(view -> {
                ViewHelper.showHintToast(view, context.getString(R.string.str_close), context);
                return true;
            });

            final Activity activity = (Activity) context;
            // Each call replaces any handler an earlier dialog left in FaceState, so
            // restorePurchase uses the one created here.
            FaceState.getInstance().faceTracker = new BillingHandler(
                new BillingHandler.BillingListener() {
                    @Override
                    public void onInitialized() {
                        Logger.info("onBillingInitialized2");
                    }

                    @Override
                    public void onPurchaseRequired() {
                        // Treated as a completed payment: it is logged for analytics,
                        // FaceState.isMoving is set, and dismissing the success toast closes this
                        // dialog.
                        AnalyticsEvents.logPaymentComplete(context, "torvidex.perfect.beauty.camera.face.makeover.editor.year.andtrial");
                        FaceState.getInstance().isMoving = true;
                        try {
                            SuperToast superToast = SuperActivityToast.create(context, new Style(), 1);
                            superToast.setText(context.getString(R.string.premium_message));
                            superToast.setDuration(2000);
                            superToast.setFrame(2);
                            superToast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor("4CAF50"));
                            superToast.setOnDismissListener((view, token) -> dismiss());
                            superToast.setAnimations(4);
                            superToast.show();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }

                    @Override
                    public void onStatusChanged(final boolean isPurchased) {
                        if (isPurchased){
                            AnalyticsEvents.logPaymentRestored(context);
                        }
                        FaceState.getInstance().isMoving = isPurchased;
                        try {
                            SuperToast superToast = SuperActivityToast.create(context, new Style(), 1);
                            superToast.setText(context.getString(isPurchased ? R.string.premium_message : R.string.premium_no_purchase));
                            superToast.setDuration(2000);
                            superToast.setFrame(2);
                            superToast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(isPurchased ? "4CAF50" : "F44336"));
                            superToast.setOnDismissListener((view, token) -> {
                                if (isPurchased) {
                                    Intent intent = new Intent();
                                    intent.putExtra("purchased", true);
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                    dismiss();
                                }
                            });
                            superToast.setAnimations(4);
                            superToast.show();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }

                    @Override
                    public void onError(final int i) {
                        // The toast, dismiss and cancel callback are handed to runOnUiThread,
                        // while the analytics event below is logged directly. Each step has its
                        // own try, so a failing toast does not skip dismissing.
                        activity.runOnUiThread(() -> {
                            try {
                                SuperToast superToast = SuperActivityToast.create(context, new Style(), 1);
                                superToast.setText(context.getString(R.string.in_app_billing_error) + " error code: " + BillingErrors.getMessage(i));
                                superToast.setDuration(2000);
                                superToast.setFrame(2);
                                superToast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor("F44336"));
                                superToast.setAnimations(4);
                                superToast.show();
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                            dismiss();
                            try {
                                if (closeListener != null)
                                    closeListener.onCancelled();
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        });
                        AnalyticsEvents.logPaymentFailed(context);

                    }
                }, activity);
            // initialize is called only after the handler and its listener are built and stored.
            FaceState.getInstance().faceTracker.initialize();
            TextView fullVersion = (TextView) findViewById(R.id.continue_btn);
            // The continue button and the thumbnail grid's tap callback both start the same
            // purchase through restorePurchase.
            fullVersion.setOnClickListener(cont -> restorePurchase(cont));

            GridLayout thumbnailsContainer = (GridLayout) findViewById(R.id.thumbnails_grid);
            WelcomeDialog.populateThumbnails(context, thumbnailsContainer, v -> restorePurchase(v));
        }
    }

    /**
     * Read when the close icon is tapped or a billing error arrives, so it can be set after show
     * but before those events.
     */
    public void setCloseListener(OnboardingListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Read at click time on the try-now path; if it is null, the tap just dismisses.
     */
    public void setTryNowListener(View.OnClickListener tryNowListener) {
        this.tryNowListener = tryNowListener;
    }

}
