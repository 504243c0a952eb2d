/*
 * Holds a single int constant, resId, set to a literal value.
 */
package com.fenvaro.videotoolui;

public abstract class RawIds {

    public static final int resId = 2131689476;
}
