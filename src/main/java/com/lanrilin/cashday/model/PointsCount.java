/*
 * A mutable Gson model that holds a points value and a count under matching JSON keys.
 */
package com.lanrilin.cashday.model;

import com.google.gson.annotations.SerializedName;

public final class PointsCount {

    @SerializedName("points")
    public int points;

    @SerializedName("count")
    public int count;
}
