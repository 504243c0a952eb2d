package com.fenvaro.photos.gallery.simple;

/** Themes of the gallery's dialogs and timeline screens (R values of gallery_styles.xml). */
public abstract class StyleIds {
    public static final int progressDialogLight = R.style.GalleryDialog_Progress_Light;
    public static final int progressDialogDark = R.style.GalleryDialog_Progress_Dark;
    public static final int inputDialogLight = R.style.GalleryDialog_Input_Light;
    public static final int inputDialogDark = R.style.GalleryDialog_Input_Dark;
    public static final int lightTheme = R.style.GalleryTheme_Light;
    public static final int darkTheme = R.style.GalleryTheme_Dark;
}
