// Stand-in for Google Sign-In's GoogleSignInClient: no Google services here.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    // with no account held here, signing out always succeeds
    public Task<Void> signOut() {
        return new Task<Void>();
    }
}
