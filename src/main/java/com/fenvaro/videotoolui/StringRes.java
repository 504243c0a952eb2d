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
}
