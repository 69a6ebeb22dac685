// Stand-in for Google Play services' OnCompleteListener (obfuscated name a_2): no Google services here.
package com.google.android.gms.e;

public interface a_2<TResult> {
    void a(c<TResult> task);
}
