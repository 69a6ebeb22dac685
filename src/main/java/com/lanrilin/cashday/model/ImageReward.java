/*
 * A mutable Gson model that pairs a points value with an image id read from the JSON key Image_Id.
 */
package com.lanrilin.cashday.model;

import com.google.gson.annotations.SerializedName;

public final class ImageReward {
    @SerializedName("points")
    public int points;

    @SerializedName("Image_Id")
    public int imageId;
}
