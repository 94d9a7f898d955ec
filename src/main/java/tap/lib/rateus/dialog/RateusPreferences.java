/*
 * Stores one enabled flag in the default shared preferences, behind a single instance that is
 * created on first use.
 */
package tap.lib.rateus.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class RateusPreferences {

  private static volatile RateusPreferences instance;

  private final SharedPreferences prefs;

  private RateusPreferences(Context context) {
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Double-checked locking on the volatile field creates exactly one instance, so only the context
   * from the first call is ever used.
   */
  static RateusPreferences getInstance(Context context) {
    if (instance == null) {
      synchronized (RateusPreferences.class) {
        if (instance == null) {
          instance = new RateusPreferences(context);
        }
      }
    }
    return instance;
  }

  void setEnabled(boolean enabled) {
    prefs.edit()
        .putBoolean("enabled", enabled)
        .apply();
  }

  boolean isEnabled() {
    // Returns true until a value has been saved.
    return prefs.getBoolean("enabled", true);
  }
}
