/*
 * Names the two sides of a range; allSides returns both, LEFT first, in a new array.
 */
package com.fenvaro.timeline.rangeview;

import androidx.annotation.NonNull;

public enum RangeSide {
    LEFT,
    RIGHT;

    RangeSide() {
    }

    @NonNull
    public static RangeSide[] allSides() {
        return new RangeSide[]{LEFT, RIGHT};
    }

}
