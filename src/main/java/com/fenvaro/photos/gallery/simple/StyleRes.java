package com.fenvaro.photos.gallery.simple;

/** The gallery's light and dark themes, for themed contexts. */
public abstract class StyleRes {
    public static final int themeLight = R.style.GalleryTheme_Light;
    public static final int themeDark = R.style.GalleryTheme_Dark;
}
