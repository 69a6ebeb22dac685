// Stand-in for the Audience Network SDK's AudienceNetworkAds: no ad network here.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    public static void initialize(Context context) {
    }
}
