// Stand-in for Google Play services' PendingResultUtil (obfuscated name r): no Google services here.
package com.google.android.gms.common.internal;

import com.google.android.gms.e.c;

public final class r {
    // turns a finished call into a task
    public static c<Void> a(Boolean result) {
        return new c<Void>();
    }
}
