/*
 * Declares the backend endpoints as Retrofit methods. Each one is a form-encoded POST whose
 * response body is parsed into ApiResponse. Retrofit builds the implementation from this
 * interface, and paths resolve against the base URL of the Retrofit instance that creates it. Each
 * method returns a Call that must be executed or enqueued before any request is sent. Every
 * request carries zender_nonce plus a second key, which goes out as sk everywhere except
 * extraCredit, where it is sent as field s.
 */
package com.lanrilin.cashday.api;

import com.lanrilin.cashday.data.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {
    /**
     * The Java parameter referralCode is sent under the form field invite_code.
     */
    @FormUrlEncoded
    @POST("cdreg")
    Call<ApiResponse> register(
            @Field("zender_nonce") String zenderNonce,
            @Field("sk") String sk,
            @Field("name") String name,
            @Field("email") String email,
            @Field("invite_code") String referralCode
    );

    @FormUrlEncoded
    @POST("cdep")
    Call<ApiResponse> editProfile(
            @Field("zender_nonce") String zenderNonce,
            @Field("sk") String sk,
            @Field("user_id") String userId,
            @Field("name") String name,
            @Field("email") String email
    );

    @FormUrlEncoded
    @POST("cddp")
    Call<ApiResponse> deleteProfile(
            @Field("zender_nonce") String zenderNonce,
            @Field("sk") String sk,
            @Field("user_id") String userId
    );


    /**
     * Sends only the two shared keys and no user_id, unlike the other read calls.
     */
    @FormUrlEncoded
    @POST("cdldrb")
    Call<ApiResponse> leaderBoard(
            @Field("zender_nonce") String zenderNonce,
            @Field("sk") String sk
    );

    @FormUrlEncoded
    @POST("cdrfl")
    Call<ApiResponse> referralList(
            @Field("zender_nonce") String zenderNonce,
            @Field("sk") String sk,
            @Field("user_id") String userId
    );

    @FormUrlEncoded
    @POST("cdrl")
    Call<ApiResponse> redeemHistory(
            @Field("zender_nonce") String zenderNonce,
            @Field("sk") String sk,
            @Field("user_id") String userId
    );

    /**
     * The Long credit is sent under the field name points, and type goes out as its decimal text;
     * Retrofit omits a field whose value is null.
     */
    @FormUrlEncoded
    @POST("cdrcc")
    Call<ApiResponse> redeemCredit(
            @Field("zender_nonce") String zenderNonce,
            @Field("sk") String sk,
            @Field("user_id") String userId,
            @Field("name") String name,
            @Field("email") String email,
            @Field("phoneno") String phoneno,
            @Field("points") Long credit,
            @Field("type") int type
    );
    /**
     * The four list arguments must already be serialized to strings. Any Long argument passed as
     * null, such as a time value, is left out of the form.
     */
    @FormUrlEncoded
    @POST("cdecc")
    Call<ApiResponse> extraCredit(
            @Field("zender_nonce") String zenderNonce,
            @Field("s") String sk,
            @Field("user_id") String userId,
            @Field("points") Long points,
            @Field("buySpinCount") int buySpinCount,
            @Field("last_buy_spin") Long last_buySpinTime,
            @Field("spinList") String spinListString,
            @Field("spinNumberList") String spinNumberListString,
            @Field("scratchList") String scratchListString,
            @Field("magicboxList") String magicboxListString,
            @Field("last_check") Long last_check_time,
            @Field("last_spin") Long last_spin_time,
            @Field("last_number_spin") Long last_number_spin_time,
            @Field("last_scratch") Long last_scratch_time,
            @Field("last_magicbox_open") Long last_magicbox_open_time
    );



}
