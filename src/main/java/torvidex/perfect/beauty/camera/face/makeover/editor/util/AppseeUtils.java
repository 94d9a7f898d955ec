/*
 * Shows a consent dialog that cannot be cancelled and applies the user's answer. Each answer is
 * logged as an analytics event, stored as a preference and then passed to toggleAppsee, which
 * starts or stops session recording in the prod flavor only. The pay button opens a premium dialog
 * unless the caller asks to skip it.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.consent.ConsentDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog.PremiumDialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import util.log.Logger;

public class AppseeUtils {
    public static void startViewIntent(Fragment fragment) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(" ")));
    }

    /**
     * Passing skipPremiumDialog as true leaves the pay callback null, and ConsentDialog decides
     * how a null pay callback is handled. The yes and no callbacks run the same three steps in the
     * same order, so the analytics event and the preference are written even if toggleAppsee later
     * fails.
     */
    public static void showConsentDialog(FragmentActivity fragmentActivity, boolean skipPayDialogCallback, boolean skipPremiumDialog) {
        ConsentDialog consentDialog = ConsentDialog.newInstance();

        consentDialog.setOkCallback(() -> {
            AnalyticsEvents.logAppseeUserConsent(fragmentActivity, true);

            Prefs.setAppseeEnabled(fragmentActivity, true);
            toggleAppsee(true, fragmentActivity);
        });

        consentDialog.setNoCallback(() -> {
            AnalyticsEvents.logAppseeUserConsent(fragmentActivity, false);

            Prefs.setAppseeEnabled(fragmentActivity, false);
            toggleAppsee(false, fragmentActivity);
        });

        consentDialog.setPayCallback(skipPremiumDialog ? null
                : () -> new PremiumDialog(fragmentActivity, R.layout.screen_purchase_screen_first,
                        true).show());
        // Cancel is turned off before show, so the setting is already in place when the dialog
        // appears.
        consentDialog.setCancelable(false);
        consentDialog.show(fragmentActivity);
    }

    /**
     * Acts only in the prod flavor. The preference is written just before this call, so it always
     * matches enabled: recording starts on consent and stops on refusal. Any failure is only logged.
     */
    private static void toggleAppsee(boolean enabled, Context context) {
        try {
            // The flavor comes from a string resource and is compared without regard to case. Only
            // "prod", in any casing, starts or stops recording; any other flavor leaves it
            // untouched.
            String flavor = context.getString(R.string.beta_flavor);
            boolean isProd = "prod".equalsIgnoreCase(flavor);

            if (isProd) {
                if (enabled) {
                    com.appsee.Appsee.start();
                    Logger.info("Appsee started");
                } else {
                    com.appsee.Appsee.stop();
                    Logger.info("Appsee stopped");
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
