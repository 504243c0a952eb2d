/*
 * Exposes a placeholder icon's resource id as a compile-time int constant, so its value is inlined
 * wherever it is used.
 */
package com.fenvaro.photos.gallery.data;

public abstract class GalleryResIds {
    public static final int placeholderIcon = 2131165657;
}
