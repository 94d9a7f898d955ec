package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.log.Logger;

/**
 * Static helpers that send each named event to the Facebook logger, Yandex Metrica and, when a
 * context is given, Firebase Analytics. Every helper then writes a debug line through Logger.verbose.
 */
public class AnalyticsEvents {
    public static void logInitialTutorial(@Nullable Context context) {
        logEvent(context, "initial_tutorial", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logLipColor(@Nullable Context context) {
        logEvent(context, "lip_color", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logLipsReshape(@Nullable Context context) {
        logEvent(context, "lips_reshape", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logMagicFilterTutorial(@Nullable Context context) {
        logEvent(context, "magic_filter_tutorial", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logMainScreen(@Nullable Context context) {
        logEvent(context, "main_screen", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logMakeup(@Nullable Context context) {
        logEvent(context, "makeup", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logMultipleFaces(@Nullable Context context) {
        logEvent(context, "multiple_faces", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logNoseReshape(@Nullable Context context) {
        logEvent(context, "nose_reshape", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logPaymentFailed(@Nullable Context context) {
        logEvent(context, "payment_failed", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logPaymentRestored(@Nullable Context context) {
        logEvent(context, "payment_restored", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logPurchaseScreen(@Nullable Context context) {
        logEvent(context, "purchase_screen", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logReshape(@Nullable Context context) {
        logEvent(context, "reshape", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logRetouch(@Nullable Context context) {
        logEvent(context, "retouch", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logEyeShadow(@Nullable Context context) {
        logEvent(context, "eye_shadow", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logStickersSaved(@Nullable Context context) {
        logEvent(context, "stickers_saved", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logStickersScreen(@Nullable Context context) {
        logEvent(context, "stickers_screen", null, null);
        Logger.verbose("event_sent! false");
    }

    /**
     * Fetched on every call rather than cached, so it always reflects the current TalmeniaApp
     * instance.
     */
    private static AppEventsLogger facebookLogger() {
        return TalmeniaApp.getInstance().getAppEventsLogger();
    }

    /**
     * Parameters are matched by index. If keys is non-null, values must be non-null and at least
     * as long, or this throws. A null keys list sends an empty bundle.
     */
    public static void logFirebaseEvent(@NonNull final Context context, @NonNull String event, @Nullable List<String> keys, @Nullable List<String> values) {
        Bundle bundle = new Bundle();
        if (keys != null) {
            for (int i = 0; i < keys.size(); i++) {
                bundle.putString(keys.get(i), values.get(i));
            }
        }

        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    public static void logBack(@Nullable Context context) {
        logEvent(context, "back", null, null);
        Logger.verbose("event_sent! false");
    }

    /**
     * A single-pair event; the action string is sent under "action_type" as given.
     */
    public static void logMatisseAction(@Nullable Context context, @NonNull String action) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("action_type");
        values.add(action);
        logEvent(context, "matisse_action", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logBackTutorial(@Nullable Context context) {
        logEvent(context, "back_tutorial", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logBlemish(@Nullable Context context) {
        logEvent(context, "blemish", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logBlur(@Nullable Context context) {
        logEvent(context, "blur", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logCompare(@Nullable Context context) {
        logEvent(context, "compare", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logCompareTutorial(@Nullable Context context) {
        logEvent(context, "compare_tutorial", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logDemoImage(@Nullable Context context) {
        logEvent(context, "demo_image", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logStickerAdded(@Nullable Context context, @NonNull String url) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("url");
        values.add(url);
        logEvent(context, "sticker_added", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logEyeColor(@Nullable Context context) {
        logEvent(context, "eye_color", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logEyeLashes(@Nullable Context context) {
        logEvent(context, "eye_lashes", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logEyeLid(@Nullable Context context) {
        logEvent(context, "eye_lid", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logEyeLiner(@Nullable Context context) {
        logEvent(context, "eye_liner", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logEyeReshape(@Nullable Context context) {
        logEvent(context, "eye_reshape", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logEyebrowReshape(@Nullable Context context) {
        logEvent(context, "eyebrow_reshape", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logFaceTuneClicked(@Nullable Context context) {
        logEvent(context, "face_tune_clicked", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logFilter(@Nullable Context context) {
        logEvent(context, "filter", null, null);
        Logger.verbose("event_sent! false");
    }

    /**
     * The "filters" value is always the literal "[]", whatever filters were used.
     */
    public static void logFinish(@Nullable Context context) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("filters");
        values.add("[]");
        logEvent(context, "finish", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logFinishTutorial(@Nullable Context context) {
        logEvent(context, "finish_tutorial", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logFirstPurchaseScreen(@Nullable Context context) {
        logEvent(context, "first_purchase_screen", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logForwardArrow(@Nullable Context context) {
        logEvent(context, "forward_arrow", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logForwardTutorial(@Nullable Context context) {
        logEvent(context, "forward_tutorial", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logImageFromCamera(@Nullable Context context) {
        logEvent(context, "image_from_camera", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logImageFromGallery(@Nullable Context context) {
        logEvent(context, "image_from_gallery", null, null);
        Logger.verbose("event_sent! false");
    }

    /**
     * Uses the map overload only when both lists are present. Duplicate keys keep the last value
     * because HashMap.put overwrites.
     */
    private static void reportYandexEvent(@NonNull String event, @Nullable List<String> keys, @Nullable List<String> values) {
        if (keys != null && values != null) {
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < keys.size(); i++) {
                map.put(keys.get(i), values.get(i));
            }
            YandexMetrica.reportEvent(event, map);
        } else {
            YandexMetrica.reportEvent(event);
        }
    }

    public static void logFilterSelected(@Nullable Context context, @NonNull String name) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("filter_name");
        values.add(name);
        logEvent(context, "filter_selected", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logMultipleFacesViaNumbers(@Nullable Context context, @NonNull String number) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("face_number");
        values.add(number);
        logEvent(context, "multiple_faces_via_numbers", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logPaymentComplete(@Nullable Context context, @NonNull String productId) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("product_id");
        values.add(productId);
        logEvent(context, "payment_complete", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    /**
     * Sends the same "payment_complete" name and key as logPaymentComplete, so the two are
     * indistinguishable in the reports.
     */
    public static void logPaymentCompleteSecondary(@Nullable Context context, @NonNull String productId) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("product_id");
        values.add(productId);
        logEvent(context, "payment_complete", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logPaymentStart(@Nullable Context context, @NonNull String productId) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("product_id");
        values.add(productId);
        logEvent(context, "payment_start", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logPreEdit(@Nullable Context context, @NonNull String source) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("source");
        values.add(source);
        logEvent(context, "pre_edit", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logShare(@Nullable Context context, @NonNull String source) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("target_app");
        values.add(source);
        logEvent(context, "share", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    /**
     * The event and bundle go to the logger held by TalmeniaApp, so the app instance must exist
     * before any event is logged.
     */
    private static void reportFacebookEvent(@NonNull String event, @Nullable List<String> keys, @Nullable List<String> values) {
        if (keys != null && values != null) {
            Bundle bundle = new Bundle();
            for (int i = 0; i < keys.size(); i++) {
                bundle.putString(keys.get(i), values.get(i));
            }
            facebookLogger().logEvent(event, bundle);
        } else {
            facebookLogger().logEvent(event);
        }
    }

    /**
     * Facebook and Yandex always receive the event; Firebase is skipped when context is null,
     * because FirebaseAnalytics.getInstance needs a context.
     */
    private static void logEvent(@Nullable Context context, @NonNull String event, @Nullable List<String> keys, @Nullable List<String> values) {
        // Both senders fall back to the parameterless call unless keys and values are both
        // non-null. Each pair is matched by index, so values must be at least as long as keys.
        reportFacebookEvent(event, keys, values);
        reportYandexEvent(event, keys, values);
        if (context != null) {
            logFirebaseEvent(context, event, keys, values);
        }
    }

    public static void logBackArrow(@Nullable Context context) {
        logEvent(context, "back_arrow", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logEyeBrows(@Nullable Context context) {
        logEvent(context, "eye_brows", null, null);
        Logger.verbose("event_sent! false");
    }

    /**
     * Levels are sent as decimal strings because every sender stores string values, e.g. 75
     * becomes "75".
     */
    public static void logMagic(@Nullable Context context, int level) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("magic_level");
        values.add(Integer.toString(level));
        logEvent(context, "magic", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    /**
     * Only positions 0 to 2 map to a screen name. Any other position logs an event whose name is
     * the empty string.
     */
    public static void logWelcomeScreen(@Nullable Context context, int pos) {
        String logStr = "";
        switch (pos) {
            case 0:
                logStr = "welcome_screen1";
                break;
            case 1:
                logStr = "welcome_screen2";
                break;
            case 2:
                logStr = "welcome_screen3";
                break;
        }
        logEvent(context, logStr, null, null);
        Logger.verbose("event_sent! false: " + logStr);
    }

    /**
     * Unlike the other helpers, this uses capitalised names ("Applied_Filter", "Filter_Type"). The
     * lists are immutable singletons, which the senders only read.
     */
    public static void logAppliedFilter(@Nullable Context context, String filterType) {
        List<String> keys = Collections.singletonList("Filter_Type");
        List<String> values = Collections.singletonList(filterType);
        logEvent(context, "Applied_Filter", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logArtbotScreen(@Nullable Context context) {
        logEvent(context, "artbot_screen", null, null);
        Logger.verbose("event_sent! false");
    }

    /**
     * Keys and values are added in the same order so that index 0 pairs "mode" with auto/manual
     * and index 1 pairs the level with its number, e.g. auto=true, value=40 gives mode=auto,
     * whitten_level=40.
     */
    public static void logWhitten(@Nullable Context context, boolean auto, int value) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("mode");
        keys.add("whitten_level");
        values.add(auto ? "auto" : "manual");
        values.add(Integer.toString(value));
        logEvent(context, "whitten", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logSharpen(@Nullable Context context, boolean auto, int value) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("mode");
        keys.add("sharp_level");
        values.add(auto ? "auto" : "manual");
        values.add(Integer.toString(value));
        logEvent(context, "sharpen", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logAcceptChangeTutorial(@Nullable Context context) {
        logEvent(context, "accept_change_tutorial", null, null);
        Logger.verbose("event_sent! false");
    }

    public static void logSmooth(@Nullable Context context, boolean auto, int value) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("mode");
        keys.add("smooth_level");
        values.add(auto ? "auto" : "manual");
        values.add(Integer.toString(value));
        logEvent(context, "smooth", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    /**
     * The "error" key carries filterName, so the pairing depends only on the order in which the
     * items are added.
     */
    public static void logFilterFailed(@Nullable Context context, String transformName, String filterName) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("transform");
        keys.add("error");
        values.add(transformName);
        values.add(filterName);
        logEvent(context, "filter_failed", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logEyeBag(@Nullable Context context, int reshapeFactor) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("eye_bag_level");
        values.add(Integer.toString(reshapeFactor));
        logEvent(context, "eye_bag", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logSlim(@Nullable Context context, int chinLevel, int faceWidthLevel) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("chin_level");
        keys.add("face_width_level");
        values.add(Integer.toString(chinLevel));
        values.add(Integer.toString(faceWidthLevel));
        logEvent(context, "slim", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logCrop(@Nullable Context context, String ratio) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("crop_ratio");
        values.add(ratio);
        logEvent(context, "crop", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logEyeScale(@Nullable Context context, boolean auto, int value) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("mode");
        keys.add("eye_scale_level");
        values.add(auto ? "auto" : "manual");
        values.add(Integer.toString(value));
        logEvent(context, "eye_scale", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    public static void logBrightenEyes(@Nullable Context context, int brightnessFactor) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("brighten_level");
        values.add(Integer.toString(brightnessFactor));
        logEvent(context, "brighten_eyes", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    static void logButtonLongClick(@Nullable Context context, @NonNull View view) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("button_long_click_id");
        values.add(context.getResources().getResourceEntryName(view.getId()));
        logEvent(context, "button_long_click", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }

    /**
     * The boolean is sent as the string "true" or "false".
     */
    static void logAppseeUserConsent(@Nullable Context context, boolean userConsent) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("appsee_user_consent_key");
        values.add(String.valueOf(userConsent));
        logEvent(context, "appsee_user_consent", keys, values);
        Logger.verbose("%s: %s %s", "event_sent! false", keys, values);
    }
}
