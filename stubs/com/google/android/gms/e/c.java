// Stand-in for Google Play services' Task (obfuscated name c): no Google services here; the task is done.
package com.google.android.gms.e;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class c<TResult> {
    // addOnCompleteListener: the listener runs on the main thread
    public c<TResult> a(Activity activity, final a_2<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(c.this);
            }
        });
        return this;
    }
}
