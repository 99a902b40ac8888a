/*
 * Supplies a fixed 180-degree constant through a static accessor.
 */
package com.telmelia.gui;

public class HalfCircle {

    private static final int HALF_CIRCLE_DEGREES = 180;

    public static int halfCircleDegrees() {
        return HALF_CIRCLE_DEGREES;
    }
}
