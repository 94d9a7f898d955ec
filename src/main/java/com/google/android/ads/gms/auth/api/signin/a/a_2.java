package com.google.android.ads.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * Process-wide store for the signed-in account, kept in SharedPreferences; one instance per
 * process.
 */
public class a_2 {
    private static a_2 d;
    /**
     * Static lock guards creation of the singleton; the instance lock guards preference reads.
     */
    private static final Lock c = new ReentrantLock();
    private final Lock a = new ReentrantLock();
    private final SharedPreferences b;

    private a_2(Context context) {
        this.b = context.getSharedPreferences("com.google.android.ads.gms.signin", 0);
    }

    public static a_2 a(Context context) {
        Preconditions.checkNotNull(context);
        c.lock();
        try {
            if (d == null) {
                // Keeps the application context, so an Activity passed in is not retained by the
                // singleton.
                d = new a_2(context.getApplicationContext());
            }
            return d;
        } finally {
            c.unlock();
        }
    }

    private final String b(String key) {
        this.a.lock();
        try {
            return this.b.getString(key, null);
        } finally {
            this.a.unlock();
        }
    }

    public GoogleSignInAccount a() {
        return a(b("defaultGoogleSignInAccount"));
    }

    /**
     * Returns null when the key is null or empty, when no stored JSON exists, or when the JSON
     * fails to parse.
     */
    private final GoogleSignInAccount a(String accountKey) {
        String json;
        // Stored account JSON lives under "googleSignInAccount:<key>", e.g. key "abc" gives
        // "googleSignInAccount:abc".
        if (TextUtils.isEmpty(accountKey) || (json = b(a("googleSignInAccount", accountKey))) == null) {
            return null;
        }
        try {
            return GoogleSignInAccount.zaa(json);
        } catch (JSONException e) {
            return null;
        }
    }

    // Builds a preference key of the form "prefix:suffix".
    private static String a(String prefix, String suffix) {
        // String.valueOf turns a null part into "null" instead of throwing.
        String prefixText = String.valueOf(prefix);
        String suffixText = String.valueOf(suffix);
        return new StringBuilder(prefixText.length() + 1 + suffixText.length()).append(prefixText).append(":").append(suffixText).toString();
    }
}
