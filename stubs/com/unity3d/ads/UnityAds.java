// Stand-in for the Unity Ads SDK's UnityAds: no ad network here; video ads are ready once initialized.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

public final class UnityAds {
    private static volatile boolean initialized;

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        initialized = true;
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static void show(Activity activity, String placementId) {
        if (initialized) {
            Log.i("AdStandIn", "show video " + placementId);
        }
    }
}
