package com.fenvaro.photos.gallery.simple;

/** Drawables of the album and selection cells (R values of the gallery's drawables). */
public abstract class MusicListState {
    public static final int albumPlaceholder = R.drawable.gallery_placeholder;
    public static final int actionIcon = R.drawable.gallery_ic_action;
    /** The preview's check button when one item is picked and returned at once. */
    public static final int singleSelectCheck = R.drawable.gallery_ic_check_on;
}
