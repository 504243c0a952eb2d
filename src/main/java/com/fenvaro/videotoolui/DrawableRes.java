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
    public static final int doneEnabled = R.drawable.ic_done_enabled;
    public static final int doneDisabled = R.drawable.ic_done_disabled;
    public static final int ic_pause = R.drawable.tools_ic_pause;
    public static final int ic_play = R.drawable.tools_ic_play;
    public static final int ic_speed_edit = R.drawable.tools_ic_speed_edit;
    public static final int ic_edit_rotate_right = R.drawable.tools_ic_rotate_right;
    public static final int ic_edit_rotate_left = R.drawable.tools_ic_rotate_left;
    public static final int ic_edit_reset = R.drawable.tools_ic_flip_horizontal;
    public static final int ic_edit_delete = R.drawable.tools_ic_flip_vertical;
    public static final int icDoneEnabled = R.drawable.ic_done_enabled;
    public static final int icDoneDisabled = R.drawable.ic_done_disabled;
    public static final int iconArtsExpanded = R.drawable.ic_explore_arrow_up;
    public static final int iconArtsCollapsed = R.drawable.ic_explore_arrow_down;
    public static final int iconAllSelected = R.drawable.tools_ic_all_selected;
    public static final int iconNotAllSelected = R.drawable.tools_ic_not_all_selected;
    public static final int modeIcon = R.drawable.tools_ic_mode;
    public static final int videoIcon = R.drawable.tools_ic_video;
    public static final int otherMediaIcon = R.drawable.tools_ic_other_media;
}
