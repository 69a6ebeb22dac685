// Stand-in for the Audience Network SDK's InterstitialAd: no ad network here.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private final String placementId;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        // Marks it loaded at once, unlike the SDK, which fetches an ad asynchronously.
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Log.i("AdStandIn", "show interstitial " + placementId);
        return true;
    }
}
