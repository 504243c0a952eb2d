package com.fenvaro.photos.gallery.simple;

/** Drawables of the gallery grids (R values of the gallery's drawables). */
public abstract class DrawableIds {
    public static final int badge = R.drawable.gallery_ic_badge;
    public static final int actionIcon = R.drawable.gallery_ic_action;
    /** A selector: checked when the cell is selected. */
    public static final int checkBoxIcon = R.drawable.gallery_check_box;
    public static final int coverPlaceholder = R.drawable.gallery_cover_placeholder;
    public static final int placeholder = R.drawable.gallery_placeholder;
}
