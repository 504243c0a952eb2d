/*
 * Exposes the media info dialog's width and height dimension ids; the private constructor prevents
 * instantiation.
 */
package com.fenvaro.photos.gallery.simple;

/** Dimensions of the gallery's dialogs. */
public final class DimenIds {
    private DimenIds() {
    }
    public static final int mediaInfoDialogWidth = R.dimen.gallery_media_info_dialog_width;
    public static final int mediaInfoDialogHeight = R.dimen.gallery_media_info_dialog_height;
}
