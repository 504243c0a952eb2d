package com.fenvaro.videotoolui;

/** String ids of the video tools. */
public final class StringRes {
    private StringRes() {
    }

    public static final int countFormat = R.string.countFormat;
    public static final int allWorksTitle = R.string.all_works;
    public static final int cancel = R.string.tools_cancel;
    public static final int goToSettings = R.string.go_to_settings;
    public static final int permissionDeniedMessage = R.string.permission_denied_message;
    public static final int permissionDialogTitle = R.string.permission_dialog_title;
    public static final int permissionDialogMessage = R.string.permission_dialog_message;
    public static final int emptyTitle = R.string.tools_empty_title;
    public static final int invalidTitle = R.string.tools_invalid_title;
    public static final int defaultTitle = R.string.tools_default_title;
    public static final int noItemsFormat = R.string.tools_no_items_format;
    public static final int itemName = R.string.tools_item_name;
    public static final int ga_transcode_failed = R.string.tools_transcode_failed;
    public static final int ga_cancelwithoutsave = R.string.tools_cancel_without_save;
    public static final int scale_100 = R.string.tools_scale_100;
    public static final int scale_50 = R.string.tools_scale_50;
    public static final int scale_20 = R.string.tools_scale_20;
    public static final int speed_0_5x = R.string.tools_speed_0_5x;
    public static final int speed_1x = R.string.tools_speed_1x;
    public static final int speed_1_5x = R.string.tools_speed_1_5x;
    public static final int speed_2x = R.string.tools_speed_2x;
    public static final int speed_custom = R.string.tools_speed_custom;
    public static final int ga_cropper_rotate_90 = R.string.tools_rotate_right;
    public static final int ga_cropper_rotate_270 = R.string.tools_rotate_left;
    public static final int ga_cropper_rotate_reset = R.string.tools_rotate_reset;
    public static final int ga_cropper_rotate_delete = R.string.tools_rotate_delete;
    public static final int invalidFileName = R.string.tools_invalid_file_name;
    public static final int startLabel = R.string.tools_fade_in;
    public static final int endLabel = R.string.tools_fade_out;
    public static final int selectHint = R.string.no_item_format;
    public static final int videoLabel = R.string.tools_item_video;
    public static final int emptyFileName = R.string.tools_empty_file_name;
    public static final int speed_5 = R.string.tools_fps_5;
    public static final int speed_10 = R.string.tools_fps_10;
    public static final int speed_15 = R.string.tools_fps_15;
    public static final int deleteConfirm = R.string.tools_delete_confirm;
    public static final int operationFailed = R.string.tools_operation_failed;
    public static final int noSelection = R.string.tools_no_selection;
    public static final int deleteMessage = R.string.tools_delete_message;
    public static final int openTitle = R.string.tools_open_title;
    public static final int itemRemoved = R.string.tools_item_removed;
}
