// Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads), which needs Facebook's
// ad server. Here an ad loads once the SDK is initialized (reported on the main thread), shows a
// plain full-screen placeholder saying "Ad", and reports onInterstitialDismissed when it is closed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.ads.AdPlaceholder;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        // Ignored: every load succeeds whatever the placement id, unlike the real SDK, which
        // requests ads for this placement.
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!AudienceNetworkAds.isInitialized()) {
                listener.onError(this, new AdError("Audience Network SDK is not initialized"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        AdPlaceholder.show(context, () -> {
            if (listener != null) listener.onInterstitialDismissed(this);
        });
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
        }
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
