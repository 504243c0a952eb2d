package com.fenvaro.photos.gallery.simple;

/** The gallery's light and dark themes. */
public abstract class ThemeIds {
    public static final int lightTheme = R.style.GalleryTheme_Light;
    public static final int darkTheme = R.style.GalleryTheme_Dark;
    /** The fixed-length clip picker (CGallerySelectWithTimeActivity). */
    public static final int lightThemeTimeline = R.style.GalleryTheme_Timeline_Light;
    public static final int darkThemeTimeline = R.style.GalleryTheme_Timeline_Dark;
}
