// Stand-in for Google Sign-In's internal sign-out call (obfuscated name j): no Google services here.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class j {
    // signs out; with no account held here it always succeeds
    public static Boolean a(Context context, GoogleSignInOptions options, boolean local) {
        return Boolean.TRUE;
    }
}
