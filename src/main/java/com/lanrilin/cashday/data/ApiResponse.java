/*
 * Gson model of a server reply: a success flag, a message, and an untyped payload that callers
 * convert themselves.
 */
package com.lanrilin.cashday.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ApiResponse {

    @Expose
    @SerializedName("success")
    public Integer successFlag;

    @Expose
    @SerializedName("msg")
    public String message;

    @Expose
    @SerializedName("data")
    public Object payload;
}
