/*
 * Holds the four slide animation ids a fragment transaction takes for entering, exiting and their
 * back-stack pop counterparts.
 */
package com.fenvaro.photos.gallery.simple;

/** Fragment transition animations of the gallery screens. */
public abstract class AnimRes {
    public static final int enterAnim = R.anim.gallery_slide_in_right;
    public static final int exitAnim = R.anim.gallery_slide_out_left;
    public static final int popEnterAnim = R.anim.gallery_slide_in_left;
    public static final int popExitAnim = R.anim.gallery_slide_out_right;
}
