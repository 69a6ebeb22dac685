/*
 * A Gson-mapped record of points, count, attempt and random. Points and count are fixed at
 * construction, while the constructor starts attempt at 5 and later code may change it.
 */
package com.lanrilin.cashday.model;

import com.google.gson.annotations.SerializedName;

public final class AttemptReward {

    @SerializedName("points")
    public final int points;

    @SerializedName("count")
    public final int count;

    @SerializedName("attempt")
    public int attempt;

    @SerializedName("random")
    public int random;

    public AttemptReward(int points, int count, int random) {
        this.points = points;
        this.count = count;
        this.attempt = 5;
        this.random = random;
    }
}
