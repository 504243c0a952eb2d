/*
 * Holds a single int constant, resId, set to a literal value.
 */
package com.fenvaro.videotoolui;

public abstract class LayoutIds {

    public static final int resId = 2130903043;
}
