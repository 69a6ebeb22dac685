// Stand-in for Google Sign-In's GoogleSignInOptions (obfuscated names f, a_2): no Google services here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    // default sign-in options
    public static final GoogleSignInOptions f = new GoogleSignInOptions(null);

    public final String serverClientId;

    GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    // options builder
    public static final class a_2 {
        // b: asks for a server auth code; c: the server client id
        public boolean b;
        public String c;

        public a_2(GoogleSignInOptions options) {
            c = options.serverClientId;
        }

        // request email
        public a_2 b() {
            return this;
        }

        // build
        public GoogleSignInOptions c() {
            return new GoogleSignInOptions(c);
        }
    }
}
