// Stand-in for Google Sign-In's GoogleSignIn (obfuscated name a_2): no Google services here.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class a_2 {
    // getClient
    public static c a(Activity activity, GoogleSignInOptions options) {
        return new c(activity, options);
    }
}
