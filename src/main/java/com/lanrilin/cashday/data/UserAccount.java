/*
 * Gson model of a user record. The id arrives as a nested object whose "$id" value lands in
 * IdRef.objectId, which BoxListActivity sends as the user id with each sync. The game lists are
 * kept as raw strings. The last-action times, like every field here, are boxed, so a key absent
 * from the JSON leaves null rather than zero.
 */
package com.lanrilin.cashday.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAccount {

    @Expose
    @SerializedName("_id")
    public IdRef userId;

    @Expose
    @SerializedName("name")
    public String displayName;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("referral_code")
    public String referralCode;

    @Expose
    @SerializedName("points")
    public Long points;

    @Expose
    @SerializedName("spinList")
    public String spinList;

    @Expose
    @SerializedName("spinNumberList")
    public String spinNumberList;

    @Expose
    @SerializedName("scratchList")
    public String scratchList;

    @Expose
    @SerializedName("magicboxList")
    public String magicboxList;

    @Expose
    @SerializedName("last_check")
    public Long lastCheckTime;

    @Expose
    @SerializedName("last_spin")
    public Long lastSpinTime;

    @Expose
    @SerializedName("last_scratch")
    public Long lastScratchTime;

    @Expose
    @SerializedName("last_magicbox_open")
    public Long lastMagicboxOpenTime;

    @Expose
    @SerializedName("last_number_spin")
    public Long lastNumberSpinTime;

    @Expose
    @SerializedName("buySpinCount")
    public Integer buySpinCount;

    @Expose
    @SerializedName("last_buy_spin")
    public Long lastBuySpinTime;

    public final class IdRef {

        @Expose
        @SerializedName("$id")
        public String objectId;
    }
}
