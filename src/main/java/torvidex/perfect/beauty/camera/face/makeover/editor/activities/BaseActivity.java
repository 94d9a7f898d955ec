/*
 * Base for the app's screens: it hides the system bars on resume and every 1.5 seconds from
 * onCreate until onDestroy, keeps the screen on, and handles purchase results that arrive in
 * onActivityResult. For request code 32459, the optional premiumListener is first asked to re-hide
 * its UI. On response 0, premium state is written to Prefs and FaceState, and the listener
 * receives the product id.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AnalyticsEvents;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.BillingErrors;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import util.log.Logger;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Optional purchase callback; null skips both calls.
     */
    protected PremiumListener premiumListener = null;
    private final Handler immersiveHandler = new Handler();

    public void applyImmersiveMode() {
        // While Prefs reports the first image edit, no flags are set, so the bars stay visible.
        if (!Prefs.isFirstEditImage(this))
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("RESULT / BASE requestCode %s, resultCode %s, data %s", requestCode, resultCode, data);

        if (data != null) {
            Logger.info("Intent data %s", data.getExtras());
            // A missing RESPONSE_CODE extra reads as 0, the same as an explicit 0.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String responseMessage = BillingErrors.getMessage(responseCode);
            Logger.info("Intent data responseCode %s - %s", responseCode, responseMessage);

            // Other request codes, and null data, get only the logging.
            if (requestCode == 32459) {
                try {

                    Logger.debug("this.getClass().getSimpleName(): current_activity: %s", this.getClass().getSimpleName());
                    Logger.debug("instanceof MainActivity: %s", this instanceof MainActivity);
                    Logger.debug("instanceof StartActivity: %s", this instanceof StartActivity);
                    Logger.debug("instanceof ToolActivity: %s", this instanceof ToolActivity);
                    Logger.debug("instanceof FiltersActivity: %s", this instanceof FiltersActivity);
                    Logger.debug("instanceof SettingActivity: %s", this instanceof SettingActivity);

                    // Called for every response code, before the outcome is checked.
                    if (premiumListener != null) {
                        premiumListener.setImmersiveMode();
                    }

                    // Success path: log the payment, show the message and set FaceState.isMoving.
                    // Then store the premium status and the fixed product id before notifying the
                    // listener.
                    if (responseCode == 0) {

                        AnalyticsEvents.logPaymentCompleteSecondary(this, "torvidex.perfect.beauty.camera.face.makeover.editor.year.andtrial");
                        String message = getString(R.string.premium_message);
                        Logger.debug("message: %s", message);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                        FaceState.getInstance().isMoving = true;
                        Prefs.setPremium(this, true);
                        Prefs.setPremiumSubscription(this, "torvidex.perfect.beauty.camera.face.makeover.editor.year.andtrial");

                        if (premiumListener != null) {
                            premiumListener.onPremiumPurchased("torvidex.perfect.beauty.camera.face.makeover.editor.year.andtrial");
                            // Cleared so that one assignment yields at most one onPremiumPurchased
                            // call.
                            premiumListener = null;
                        }
                    } else if (responseCode == 7) {
                        String message = "Your order is processing, your item will be available in a few minutes.";
                        Logger.debug("message: %s", message);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Failures are logged and not rethrown.
                    Logger.error(e, "onActivityResult: PURCHASE_FLOW_REQUEST_CODE");
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-apply the immersive mode every 1.5 seconds
        Runnable immersiveRunnable = new Runnable() {
            @Override
            public void run() {
                applyImmersiveMode();
                // Reposts itself every 1500 ms (2 × 750) until onDestroy clears the handler.
                immersiveHandler.postDelayed(this, 2 * 750);
            }
        };
        immersiveHandler.post(immersiveRunnable);
        // Set once in onCreate, for every subclass.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending post on this handler, ending the repeat started in
        // onCreate.
        immersiveHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the bars at once on return instead of waiting for the next repeat.
        this.applyImmersiveMode();
    }

    /**
     * Receiver for the result of a premium purchase.
     */
    public interface PremiumListener {
        /**
         * Callbacks when the user unlocked everything by buying premium
         */
        void onPremiumPurchased(String productId);

        /**
         * Set immersive mode
         */
        default void setImmersiveMode() {
            // The default only logs, so a listener that does not override it changes nothing on
            // screen.
            Logger.debug("setImmersiveMode");
        }
    }
}
