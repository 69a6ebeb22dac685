// Stand-in for Google Sign-In's GoogleSignInClient (obfuscated name c): no Google services here.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class c {
    // g: context, a: options
    public final Context g;
    public final GoogleSignInOptions a;

    c(Context context, GoogleSignInOptions options) {
        g = context.getApplicationContext();
        a = options;
    }

    // the sign-in implementation in use
    public int a() {
        return b.c;
    }

    // implementation kinds
    public static final class b {
        public static final int c = 3;
    }
}
