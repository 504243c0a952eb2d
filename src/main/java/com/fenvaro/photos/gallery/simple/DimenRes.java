/*
 * Two int ids kept as literal compile-time constants under dimension names.
 */
package com.fenvaro.photos.gallery.simple;

public abstract class DimenRes {
    public static final int dimenOne = 2131689477;
    public static final int dimenTwo = 2131689480;
}
