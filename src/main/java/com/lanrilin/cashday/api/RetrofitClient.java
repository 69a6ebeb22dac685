/*
 * Shares one Retrofit instance through a public static field that starts out null.
 */
package com.lanrilin.cashday.api;

import retrofit2.Retrofit;

public final class RetrofitClient {
    public static Retrofit retrofit = null;
}
