/*
 * A mutable Gson model of a spin's points, count and open flag.
 */
package com.lanrilin.cashday.model;

import com.google.gson.annotations.SerializedName;

public final class SpinStatus {

    @SerializedName("points")
    public int points;

    @SerializedName("isOpen")
    public boolean isOpen;

    @SerializedName("count")
    public int count;

    /**
     * A new instance always starts with isOpen true; only a later write to the field can set it
     * false.
     */
    public SpinStatus(int points, int count){
        this.points = points;
        this.isOpen = true;
        this.count = count;
    }
}
