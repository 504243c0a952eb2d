package com.fenvaro.photos.gallery.simple;

/**
 * Compile-time constants, so edited values reach readers only when those are recompiled.
 */
public abstract class ColorRes {
    public static final int colorOne = 2131099678;
    public static final int colorThree = 2131099887;
    public static final int colorTwo = 2131099819;
}
