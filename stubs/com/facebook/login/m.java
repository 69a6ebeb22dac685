// Stand-in for the Facebook SDK's LoginManager (obfuscated name m): no Facebook session here.
package com.facebook.login;

import android.util.Log;

public class m {
    private static final m instance = new m();

    public static m a() {
        return instance;
    }

    // log out
    public void b() {
        Log.i("LoginStandIn", "facebook log out");
    }
}
