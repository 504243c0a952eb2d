package com.fenvaro.videotoolui;

/** Drawable ids of the video tools. */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int permissionDialogIcon = R.drawable.permission_dialog_icon;
    public static final int stepBackward = R.drawable.step_backward;
    public static final int stepForward = R.drawable.step_forward;
    public static final int ic_placeholder_video = R.drawable.ic_placeholder_video;
    public static final int ic_placeholder_image = R.drawable.ic_placeholder_image;
    public static final int ic_placeholder_album = R.drawable.ic_placeholder_album;
    public static final int ic_placeholder_audio = R.drawable.ic_placeholder_audio;
}
