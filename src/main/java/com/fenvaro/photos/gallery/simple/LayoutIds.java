package com.fenvaro.photos.gallery.simple;

/** Layouts of the gallery's simple screens. */
public abstract class LayoutIds {
    public static final int contentLayout = R.layout.gallery_select_activity;
    public static final int selectFragment = R.layout.gallery_select_fragment;
    public static final int mediaGridFragment = R.layout.gallery_media_grid_fragment;
    public static final int mediaGridItem = R.layout.gallery_media_grid_item;
    public static final int selectedItem = R.layout.gallery_selected_item;
}
