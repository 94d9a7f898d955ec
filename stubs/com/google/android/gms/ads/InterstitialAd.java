// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads), which needs Play
// services and an ad server. Here an ad loads at once (reported on the main thread, as the real one
// does), shows a plain full-screen placeholder saying "Ad", and reports onAdClosed when it is closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.ads.AdPlaceholder;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        // The real loadAd throws IllegalStateException when no ad unit id is set; this one loads
        // anyway.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdPlaceholder.show(context, () -> {
            if (listener != null) listener.onAdClosed();
        });
    }
}
