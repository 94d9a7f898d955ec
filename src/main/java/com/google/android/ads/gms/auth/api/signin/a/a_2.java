/*
 * Reads a stored sign-in account from a private SharedPreferences file through one process-wide
 * instance. a(Context) creates that instance lazily under a static lock, while each preference
 * read takes a per-instance lock. a() first reads the default account key, then reads the JSON
 * stored under "googleSignInAccount:<key>" and parses it. A missing key, missing JSON or
 * unparsable JSON all give null.
 */
package com.google.android.ads.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class a_2 {
    private static a_2 instance;
    private static final Lock instanceLock = new ReentrantLock();
    private final Lock prefsLock = new ReentrantLock();
    private final SharedPreferences prefs;

    private a_2(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.ads.gms.signin", Context.MODE_PRIVATE);
    }

    public static a_2 a(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                // The application context is stored, so the singleton does not keep the caller's
                // Activity or Service alive.
                instance = new a_2(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    private final String readPreference(String key) {
        this.prefsLock.lock();
        try {
            return this.prefs.getString(key, null);
        } finally {
            this.prefsLock.unlock();
        }
    }

    public GoogleSignInAccount a() {
        return readAccount(readPreference("defaultGoogleSignInAccount"));
    }

    private final GoogleSignInAccount readAccount(String accountKey) {
        String json;
        // An empty or null key returns early, so preferenceKey never turns a null into the text
        // "null" here.
        if (TextUtils.isEmpty(accountKey) || (json = readPreference(preferenceKey("googleSignInAccount", accountKey))) == null) {
            return null;
        }
        try {
            return GoogleSignInAccount.zaa(json);
        } catch (JSONException e) {
            return null;
        }
    }

    // Builds a preference key of the form "prefix:suffix".
    private static String preferenceKey(String prefix, String suffix) {
        String prefixText = String.valueOf(prefix);
        String suffixText = String.valueOf(suffix);
        // The builder is sized exactly, e.g. "googleSignInAccount" (19) + 1 + "abc" (3) = 23
        // chars.
        return new StringBuilder(prefixText.length() + 1 + suffixText.length()).append(prefixText).append(":").append(suffixText).toString();
    }
}
