/*
 * Decides when to show the rate-us dialog and handles its answers. showRateUs either forces the
 * dialog by briefly overriding the library's show flag, or shows it only when that flag allows it
 * and at least two days have passed since the last automatic showing. showRateDialog wires up the
 * listener. Sending feedback opens an email chooser whose body holds the chosen rating and device
 * details, and either feedback or a store click turns automatic showing off. The rating passes
 * from the listener to the email body through a static field.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;

import util.log.Logger;
import tap.lib.rateus.dialog.RateUsDialog;
import tap.lib.rateus.listener.RateUsListener;

public class RateUsUtils {
    public interface RateUsCallback {
        void onComplete();
    }

    /**
     * Keys in the default shared preferences: the time of the last automatic showing in ms, and
     * the number of automatic showings.
     */
    private static final String LAST_SHOWED_RATE_US_KEY = "LAST_SHOWED_RATE_US_KEY";
    private static final String RATE_US_TIMES_SHOWED_COUNT = "RATE_US_TIMES_SHOWED_COUNT";

    private static final String[] feedbackEmails = {"example@gmail.com", "example@gmail.com"};
    /**
     * Written only by onRatingSelected and read by buildFeedbackBody. It holds the last rating
     * chosen in any dialog during the process, and is 0 before any choice.
     */
    private static int rating;


    public static boolean showRateUs(Activity context, boolean forceShow,
                                     @Nullable final RateUsCallback callback) {
        // The dialog needs a support fragment manager, so a plain Activity gets false and nothing
        // is shown.
        if (!(context instanceof FragmentActivity)) {
            return false;
        }
        if (forceShow) {
            // store previous state for this flag
            boolean prevState = RateUsDialog.shouldShow(context);
            // forcefully show dialog
            RateUsDialog.setShouldShow(context, true);
            // The flag is restored as soon as showDialog returns, not when the dialog closes.
            // Forced showings write neither the timestamp nor the show counter, and they never
            // offer the close button.
            showRateDialog(context, false, callback);
            // restore previous state
            RateUsDialog.setShouldShow(context, prevState);
            return true;
        } else {
            if (!RateUsDialog.shouldShow(context)) {
                return false;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // -1 when the dialog has never been shown, so the delta is about the whole current
            // epoch time and the first automatic check passes.
            long timestamp = prefs.getLong(LAST_SHOWED_RATE_US_KEY, -1);
            boolean shouldShow = shouldShowRateUsByTime(timestamp);
            if (shouldShow) {
                showRateDialog(context, true, callback);
                // The time is saved when the dialog is requested, so each automatic showing starts
                // a new two-day wait.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(LAST_SHOWED_RATE_US_KEY, Calendar.getInstance().getTimeInMillis());
                editor.apply();
                return true;
            } else {
                return false;
            }
        }
    }

    private static void showRateDialog(final Activity context, boolean needShowSkipButton,
                                       @Nullable final RateUsCallback callback) {
        final RateUsDialog dialog = new RateUsDialog();

        dialog.setListener(new RateUsListener() {
            @Override
            public void onFeedbackSent(String feedback) {
                if (context == null) {
                    return;
                }
                sendFeedbackEmail(context, feedback);
                // Feedback, like a store click, sets the library flag to false, so automatic calls
                // return false from then on and only forced calls show the dialog.
                RateUsDialog.setShouldShow(context, false);
            }

            @Override
            public void onGooglePlayClicked() {
                RateUsDialog.setShouldShow(context, false);
            }

            @Override
            public void onClosed() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onRatingSelected(int prevRating) {
                int NEW_STAR_COUNTER = 1;
                // Stored as prevRating + 1: a reported 3 is saved as 4 and later appears in the
                // email as "Rated: 4".
                RateUsUtils.rating = prevRating + NEW_STAR_COUNTER;
            }
        });

        if (needShowSkipButton) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Only automatic showings count. The counter is raised before the check, so counts 1
            // to 3 hide the close button and it appears from the fourth showing on.
            int timesShowed = prefs.getInt(RATE_US_TIMES_SHOWED_COUNT, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(RATE_US_TIMES_SHOWED_COUNT, ++timesShowed);
            editor.apply();
            dialog.setShowCloseButton(timesShowed > 3);
        } else {
            dialog.setShowCloseButton(false);
        }

        // The cast holds because showRateUs returns early for anything that is not a
        // FragmentActivity.
        dialog.showDialog(context, ((FragmentActivity) context).getSupportFragmentManager(), context.getPackageName());
    }

    private static String capitalize(String s) {
        // Null or empty input gives an empty string. Only the first char changes, so "abc" becomes
        // "Abc".
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private static String getAppName(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // labelRes 0 means the label was given as plain text, so nonLocalizedLabel is used
            // instead. Any exception, such as that label being null, yields an empty name.
            return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }

    private static String getAndroidVersionInfo() {
        try {
            StringBuilder builder = new StringBuilder();
            // Gives the SDK number followed by the release string in parentheses.
            builder.append("Android SDK: ").append(Build.VERSION.SDK_INT).append(" (").append(Build.VERSION.RELEASE).append(")");
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return device manufacturer and model
     */
    private static String getDeviceInfo() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            StringBuilder builder = new StringBuilder();
            builder.append("Device: ");
            // When the model already starts with the manufacturer, only the model is printed.
            // Manufacturer "abc" with model "abc 5" gives "Device: Abc 5", while model "x5" gives
            // "Device: Abc x5".
            if (model.startsWith(manufacturer)) {
                builder.append(capitalize(model));
            } else {
                builder.append(capitalize(manufacturer)).append(" ").append(model);
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String buildFeedbackBody(String feedback) {
        try {
            final String NEW_LINE = "\n";
            String version = "1.0.0";
            // Null feedback gives an empty body, without the device details.
            if (feedback == null) return "";
            // The user's text comes first, then a blank line, then the rating, SDK, device and app
            // version, each on its own line.
            return feedback + NEW_LINE +
                    NEW_LINE +
                    "Rated: " + rating + NEW_LINE +
                    getAndroidVersionInfo() + NEW_LINE +
                    getDeviceInfo() + NEW_LINE +
                    "Application version: " + version;
        } catch (Exception ignored) {
            return feedback;
        }
    }

    private static void sendFeedbackEmail(Activity activity, String feedback) {
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. Recipients,
        // subject and body travel as extras.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, feedbackEmails);
        intent.putExtra(Intent.EXTRA_SUBJECT, getAppName(activity) + " Feedback");
        String body = buildFeedbackBody(feedback);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            // When no app can take the intent, a short toast is shown instead.
            Toast.makeText(activity,
                    "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean shouldShowRateUsByTime(long lastShowedTimestamp) {
        boolean shouldShow = false;
        // Returns true once at least 48 hours have passed. A timestamp in the future makes delta
        // negative, so the result stays false until two days after that time.
        long delta = Calendar.getInstance().getTimeInMillis() - lastShowedTimestamp;
        long minute = 60 * 1000L;
        long hour = minute * 60;
        long day = hour * 24;
        long twoDays = day * 2;
        if (delta >= twoDays) {
            shouldShow = true;
        }
        Logger.debug("shouldShowRateUsByTime? %s", shouldShow);
        return shouldShow;
    }
}
