/*
 * Gates full-screen ads behind one shared cooldown. showAd tries a loaded Audience Network
 * interstitial first and falls back to the Unity Ads "video" placement, and either successful show
 * blocks further ads for ten seconds. The single lazily created instance holds the interstitial,
 * the flag and the timer, so every caller shares the same cooldown. Each show attempt ends by
 * starting a fresh interstitial load; if loadInterstitial was never called, the first attempt
 * finds nothing ready and only starts that load.
 */
package com.lanrilin.cashday;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.facebook.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

public final class AdManager {
    public static AdManager instance;

    /**
     * Cleared by each successful show and set again only by the cooldown timer's onFinish.
     */
    boolean canShowAd = true;
    CountDownTimer cooldownTimer = null;

    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private void startCooldown() {
        try {
            if (cooldownTimer != null) {
                cooldownTimer.cancel();
                cooldownTimer = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        canShowAd = false;
        // Cancelling any earlier timer first keeps a single 10000 ms countdown, ticking each 1000
        // ms with nothing done per tick, so a second show restarts the full wait.
        cooldownTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                canShowAd = true;
            }
        };
        cooldownTimer.start();
    }

    // Interstitial ad
    public final void loadInterstitial(Context cont) {
        try {
            interstitialAd = new InterstitialAd(cont, CashApp.getInstance().adUnitId);
            interstitialAd.loadAd();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void showAd(Activity mainActivity) {
        try {
            if (!canShowAd) return;
            if(!showInterstitial(mainActivity)){
                if (UnityAds.isReady("video")) {
                    UnityAds.show(mainActivity, "video");
                    startCooldown();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean showInterstitial(Context context) {
        boolean shown = false;
        try {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                shown = true;
                startCooldown();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs whether an ad was shown, not ready or threw, replacing the interstitial object so
        // the next attempt has a new load in progress.
        loadInterstitial(context);
        return shown;
    }
}
