package com.lanrilin.cashday;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Host configuration: hands the app its signing certificate for GET_SIGNATURES, as a device does
 * for an installed package (Robolectric's package manager has none).
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class SigningShadow extends ShadowApplicationPackageManager {
    static final Signature CERTIFICATE = new Signature("308201a43082010da003020102020452c6a1b4");

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0) {
            info.signatures = new Signature[]{CERTIFICATE};
        }
        return info;
    }
}
