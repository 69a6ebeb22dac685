/*
 * Gson model of one withdrawal record: points, email, phone number, creation time, and integer
 * status and type codes. The fields are boxed, so absent keys stay null.
 */
package com.lanrilin.cashday.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class WithdrawRequest {

    @Expose
    @SerializedName("points")
    public Long points;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("created_date")
    public Long createdDate;

    @Expose
    @SerializedName("status")
    public Integer status;

    @Expose
    @SerializedName("type")
    public Integer type;

    @Expose
    @SerializedName("phoneno")
    public String phoneNumber;
}
