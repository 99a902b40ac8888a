/*
 * Holds two corner points as public mutable floats. The constructor stores them as given, without
 * checking their order.
 */
package com.telmelia.print.magic;

// abstracts a rectangle inside the page
public class MagicRectangle {

    public float lowerLeftX;
    public float lowerLeftY;
    public float upperRightX;
    public float upperRightY;

    public MagicRectangle(float llx, float lly, float urx, float ury) {
        this.lowerLeftX = llx;
        this.lowerLeftY = lly;
        this.upperRightX = urx;
        this.upperRightY = ury;

    }
}
