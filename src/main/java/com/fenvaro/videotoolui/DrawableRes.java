package com.fenvaro.videotoolui;

/** Drawable ids of the video tools. */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int permissionDialogIcon = R.drawable.permission_dialog_icon;
}
