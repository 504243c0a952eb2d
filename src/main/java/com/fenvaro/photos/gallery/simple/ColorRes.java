package com.fenvaro.photos.gallery.simple;

/**
 * Compile-time constants, so edited values reach readers only when those are recompiled.
 */
public abstract class ColorRes {
    public static final int colorOne = 2131099678;
    public static final int colorThree = 2131099887;
    public static final int colorTwo = 2131099819;
    /** An unselected tab's title in the file manager home. */
    public static final int unselectedTabText = R.color.file_manager_tab_unselected;
}
