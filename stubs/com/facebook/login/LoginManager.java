// Stand-in for the Facebook SDK's LoginManager: no Facebook session here.
package com.facebook.login;

import android.util.Log;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        Log.i("LoginStandIn", "facebook log out");
    }
}
