/*
 * Int constants naming theme attributes; three hold literal ids and the rest refer to R.attr
 * fields.
 */
package com.fenvaro.photos.gallery.simple;

public abstract class AttrRes {
    public static final int attrOne = 2130969033;
    public static final int attrThree = 2130970109;
    public static final int attrTwo = 2130969961;
    public static final int albumCardMaskColor = R.attr.albumCardMaskColor;
    public static final int defaultBarColor = R.attr.defaultBarColor;
    /** The detail screen's background, and its pager's. */
    public static final int mainBackground = R.attr.mainBackground;
    public static final int pagerBackground = R.attr.pagerBackground;
    /**
     * Resolves to the same attribute as systemBarColor, so changing galleryStatusBarColor in a
     * theme changes both.
     */
    public static final int statusBarColor = R.attr.galleryStatusBarColor;
    /** The gallery home's system bars. */
    public static final int systemBarColor = R.attr.galleryStatusBarColor;
}
