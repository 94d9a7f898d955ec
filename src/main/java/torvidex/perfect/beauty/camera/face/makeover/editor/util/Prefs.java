/*
 * Stores app flags in the default SharedPreferences: one boolean per ToolType keyed by its enum
 * name, the analytics consent flags, first-run markers, a use counter, and the premium state with
 * its expiry date. setPremiumSubscription writes the expiry day for a purchased sku, and
 * checkPremiumExpiry compares it with the current time to clear the premium flag once that day has
 * begun. Every write uses apply, so it is saved in the background and later reads in the same
 * process already see it.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import util.log.Logger;

public class Prefs {

    /**
     * A null flag, or one never set, reads as false.
     */
    public static boolean isFlagSet(Context context, ToolType flag) {
        return flag != null && getPrefs(context).getBoolean(flag.name(), false);
    }

    /**
     * Flags are only ever set to true here; no method in this class turns one back off.
     */
    public static void setFlag(Context context, ToolType flag) {
        if (flag == null) {
            return;
        }
        getPrefs(context).edit().putBoolean(flag.name(), true).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static final String ENABLED = "appsee_enabled";
    private static final String ASKED = "appsee_asked";

    private static final String IS_PREMIUM = "IS_PREMIUM";
    private static final String MAGIC_USE_TIMES = "MAGIC_USE_TIMES";
    private static final String PREMIUM_DATE = "PREMIUM_DATE";

    private static final String FIRST_ENTER_APP = "FIRST_ENTER_APP";
    private static final String FIRST_EDIT_IMAGE = "FIRST_EDIT_IMAGE";

    /**
     * Stores the choice and marks that the user was asked in the same edit, so both keys are saved
     * together.
     */
    public static void setAppseeEnabled(Context context, boolean isAgree) {
        getPrefs(context)
                .edit()
                .putBoolean(ENABLED, isAgree)
                .putBoolean(ASKED, true)
                .apply();
    }

    public static boolean isAppseeEnabled(Context context) {
        return getPrefs(context).getBoolean(ENABLED, false);
    }

    /**
     * Both first-run markers read false until their setter has stored a value.
     */
    public static boolean isFirstEnterApp(Context context) {
        return getPrefs(context).getBoolean(FIRST_ENTER_APP, false);
    }

    public static boolean isFirstEditImage(Context context) {
        return getPrefs(context).getBoolean(FIRST_EDIT_IMAGE, false);
    }

    public static boolean isUserPremium(Context context) {
        boolean isPremium = getPrefs(context).getBoolean(IS_PREMIUM, false);
        Logger.info("isUserPremium? %s", isPremium);
        return isPremium;
    }

    public static void setMagicUseTimes(Context context, int i) {
        getPrefs(context).edit().putInt(MAGIC_USE_TIMES, i).apply();
    }

    public static void setFirstEnterApp(Context context, boolean param) {
        getPrefs(context).edit().putBoolean(FIRST_ENTER_APP, param).apply();
    }

    public static void setFirstEditImage(Context context, boolean param) {
        getPrefs(context).edit().putBoolean(FIRST_EDIT_IMAGE, param).apply();
    }

    public static void setPremium(Context context, boolean param) {
        getPrefs(context).edit().putBoolean(IS_PREMIUM, param).apply();
    }

    /**
     * Parses the stored yyyy-MM-dd string as midnight at the start of that day in the default time
     * zone. With no stored string, or one that fails to parse, it returns the current time
     * instead.
     */
    public static Date getPremiumDate(Context context) {
        Date datePremium = new Date();
        String datePremiumString = getPrefs(context).getString(PREMIUM_DATE, "");

        if (datePremiumString != null && !datePremiumString.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                datePremium = sdf.parse(datePremiumString);
            } catch (ParseException e) {
                Logger.error(e);
            }
        }
        return datePremium;
    }

    /**
     * Sets the expiry to today plus the sku's term: one month, six months, or one year for both
     * year skus. An sku that matches no case adds nothing, so today's date is stored; a null sku
     * throws NullPointerException at the switch.
     */
    public static void setPremiumSubscription(Context context, String sku) {
        Date myDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(myDate);

        switch (sku) {
            case "torvidex.perfect.beauty.camera.face.makeover.editor.month.subscription":
                cal.add(Calendar.MONTH, 1);
                break;
            case "torvidex.perfect.beauty.camera.face.makeover.editor.year.subscription":
            case "torvidex.perfect.beauty.camera.face.makeover.editor.year.andtrial":
                cal.add(Calendar.YEAR, 1);
                break;
            case "torvidex.perfect.beauty.camera.face.makeover.editor.half.year.subscription":
                cal.add(Calendar.MONTH, 6);
                break;
        }

        Date newDate = cal.getTime();
        // Only the day is kept, so the time of purchase is dropped; a monthly purchase stores the
        // same day next month, which getPremiumDate reads back as that day's midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String datePremiumString = sdf.format(newDate);

        getPrefs(context).edit().putString(PREMIUM_DATE, datePremiumString).apply();
    }

    public static int getMagicUseTimes(Context context) {
        return getPrefs(context).getInt(MAGIC_USE_TIMES, 0);
    }

    /**
     * Clears premium once the current time is past midnight of the stored day, and leaves the
     * stored date as it is. With no stored date, getPremiumDate returns a time taken just after
     * dateNow, so dateNow.after is false and premium is kept.
     */
    public static void checkPremiumExpiry(Context context) {
        if (isUserPremium(context)) {
            Date dateNow = new Date();
            Date datePremium = getPremiumDate(context);
            Logger.info("dateNow %s, datePremium %s", dateNow, datePremium);
            if (dateNow.after(datePremium)) {
                Logger.info("dateNow is after datePremium");
                setPremium(context, false);
            }
        }
    }
}
