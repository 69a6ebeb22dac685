// Stand-in for Google Play services' Preconditions (obfuscated name s): no Google services here.
package com.google.android.gms.common.internal;

public final class s {
    // checkNotEmpty
    public static String a(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    // checkState
    public static void b(boolean state, Object message) {
        if (!state) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
