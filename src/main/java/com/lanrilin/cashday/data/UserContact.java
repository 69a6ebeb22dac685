/*
 * Gson model holding a user's email and name from the "email" and "name" keys.
 */
package com.lanrilin.cashday.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class UserContact {

    @Expose
    @SerializedName("email")
    public String userEmail;

    @Expose
    @SerializedName("name")
    public String userName;
}
