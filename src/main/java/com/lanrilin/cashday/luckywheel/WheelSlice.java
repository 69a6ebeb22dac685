/*
 * A plain mutable holder for a wheel slice's label, weight, index and image URL.
 */
package com.lanrilin.cashday.luckywheel;

public final class WheelSlice {

    public String label;
    public int weight;

    public int sliceIndex;

    public String imageUrl;
}
